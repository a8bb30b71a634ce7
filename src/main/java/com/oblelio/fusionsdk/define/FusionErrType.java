package com.oblelio.fusionsdk.define;

/**
 * The errType of the listener's failure callbacks.
 */
public class FusionErrType {
	public static String getErrorDesc(int errType) {
		// Any errType other than 1, 2 or 3 gives the unknown-error text.
		switch (errType) {
			case 1:
				return "融合SDK错误";
			case 2:
				return "渠道SDK或服务器错误";
			case 3:
				return "网络或接口错误";
			default:
				return "未知错误";
		}
	}
}
