package com.oblelio.fusionsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptAES {
	/**
	 * AES/ECB/PKCS5Padding of Base64 text with the key's UTF-8 bytes; "" when it cannot be
	 * decrypted.
	 */
	public static String AES_Decrypt(String key, String base64Text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key must be 16, 24 or 32 UTF-8 bytes; any other length throws, and the method
			// returns "".
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			JyLog.e("AES_Decrypt, " + e.getMessage(), e);
			return "";
		}
	}
}
