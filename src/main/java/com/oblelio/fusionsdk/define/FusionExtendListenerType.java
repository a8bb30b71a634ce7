package com.oblelio.fusionsdk.define;

/**
 * The codes of FsListener.onExtendResult: 2 the fusion server's extra info (also its
 * getExtrasConfig key), 3 the real-name check result.
 */
public class FusionExtendListenerType {
	public static String getDesc(int type) {
		switch (type) {
			case 2:
				return "fs_ext_info";
			case 3:
				return "real_name_info";
			default:
				// Codes other than 2 and 3 give an empty string, never null.
				return "";
		}
	}
}
