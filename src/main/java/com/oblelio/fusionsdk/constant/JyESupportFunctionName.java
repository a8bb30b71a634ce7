package com.oblelio.fusionsdk.constant;

/**
 * Names of the optional functions FusionSDK.callFunction can ask an adapter for.
 */
public enum JyESupportFunctionName {
	/**
	 * Adapters receive it through the enum overload of callFunction.
	 */
	SHOW_USER_CENTER
}
