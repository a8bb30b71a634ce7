package com.oblelio.fusionsdk.util;

import com.oblelio.fusionsdk.helper.JyGameHelper;

public class JyMD5 {
	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String stringToMD5(String string) {
		// This gives the same result as JyUtil.stringToMD5, because both hand off to JyGameHelper.
		return JyGameHelper.stringToMD5(string);
	}
}
