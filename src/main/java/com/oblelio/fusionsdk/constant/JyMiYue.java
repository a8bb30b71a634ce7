package com.oblelio.fusionsdk.constant;

/**
 * Fusion server base URLs (placeholder hosts); FusionSDK switches FS_SDK_URL to the BT one or to
 * the config's fs_sdk_url.
 */
public class JyMiYue {
	/**
	 * Not final, so it can be switched; JyConstanst copies it when first loaded.
	 */
	public static String FS_SDK_URL = "https://fs-api.example/";
	public static String FS_SDK_URL_BT = "https://fs-api-bt.example/";
}
