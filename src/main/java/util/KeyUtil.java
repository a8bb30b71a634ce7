package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyUtil {

    /** The AES key of an app key: the MD5 of its UTF-8 bytes. A blank app key throws. */
    public static SecretKey createKey(String appKey) throws Exception {
        if (CommonUtils.isBlank(appKey)) {
            throw new IllegalArgumentException("appKey is blank");
        }
        // MD5 gives 16 bytes, so this is a 128-bit AES key. The same app key always yields the
        // same key.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }
}
