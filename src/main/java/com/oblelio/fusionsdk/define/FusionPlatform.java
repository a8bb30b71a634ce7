package com.oblelio.fusionsdk.define;

/**
 * sdk_name values the fusion layer treats specially.
 */
public class FusionPlatform {
	/**
	 * An sdk_name value; AdapterManager would then load SDKmsdkAdapter.
	 */
	public static final String SDK_MSDK = "msdk";
}
