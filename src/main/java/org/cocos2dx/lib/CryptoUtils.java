/*
 * Provides the hashing and symmetric-cipher helpers used for requests. sign concatenates its
 * arguments with the current Unix time in seconds and AppConfig.signKey, then returns the
 * lowercase hex MD5 of that string, so the key must be set before signing. aesEncrypt and
 * aesDecrypt are inverse transforms using AES in ECB mode with PKCS5 padding and Base64 text in
 * which '+' is swapped for '_'.
 */
package org.cocos2dx.lib;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String getTimestamp() {
        return "" + System.currentTimeMillis() / 1000;
    }

    public static String aesDecrypt(String data) {
        try {
            // Undoes the '+' to '_' substitution made by aesEncrypt before Base64 decoding; any
            // failure, such as bad Base64 or bad padding, returns an empty string.
            data = data.replace("_", "+");
            byte[] secretBytes = Base64.decode(data, Base64.NO_WRAP);
            byte[] raw = "REPLACE_WITH_KEY".getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(secretBytes));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digets = md5.digest(s.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte digest : digets) {
                String tmp = Integer.toHexString(0xFF & digest);
                // Pads single-digit hex so each byte yields two characters, e.g. 0x0A becomes
                // "0a", giving a 32-character result for the 16-byte digest.
                if (tmp.length() < 2) stringBuilder.append(0);
                stringBuilder.append(tmp);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String sign(String... args) {
        String params = "";
        for (String arg : args) {
            params += arg;
        }
        // The timestamp is taken at call time in whole seconds, e.g. sign("a", "b") hashes "ab"
        // followed by the seconds value and then signKey, so a verifier must use the same second.
        params += CryptoUtils.getTimestamp();
        return CryptoUtils.md5(params + AppConfig.signKey);
    }

    public static String aesEncrypt(String data) {
        String result = "";
        byte[] raw = "REPLACE_WITH_KEY".getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            result = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption fails, result stays empty and an empty string is returned.
        return result.replace("+", "_");
    }
}
