/*
 * Each URL is FS_SDK_URL plus a fixed api path, joined once when this class initializes, so a
 * later change to FS_SDK_URL does not reach these fields.
 */
package com.oblelio.fusionsdk.constant;

/**
 * Fusion server endpoints, read first after FusionSDK has settled JyMiYue.FS_SDK_URL.
 */
public class JyConstanst {
	public static String LOGIN_ACCOUNT_URL = JyMiYue.FS_SDK_URL + "api/login";
	public static String CHECK_SDK_URL = JyMiYue.FS_SDK_URL + "api/check_sdk";
	public static String PAY_REQUEST_URL = JyMiYue.FS_SDK_URL + "api/pay_request";
	public static String PAY_NOTIFY_URL = JyMiYue.FS_SDK_URL + "api/pay_notify";
	public static String PAY_NOTIFY_CUSTOM_URL = JyMiYue.FS_SDK_URL + "api/pay_notify_custom";
	public static String REQUEST_FS_EXT_INFO = JyMiYue.FS_SDK_URL + "api/ext_info";
	public static String ACTIVATE_URL = JyMiYue.FS_SDK_URL + "api/activate";
}
