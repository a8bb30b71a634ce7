/*
 * Converts UTF-8 text to and from Base64; encoding adds no line breaks (NO_WRAP), and decoding
 * uses the default mode.
 */
package com.oblelio.fusionsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
	public static String encodeToString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeToString(String base64Text) {
		return new String(Base64.decode(base64Text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
