package com.oblelio.fusionsdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag; a null message is logged as "null".
 */
public class JyLog {
	/**
	 * Every level logs under this one tag, so a logcat filter on it shows all SDK output.
	 */
	private static final String TAG = "FusionSDK";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String msg, Throwable tr) {
		Log.w(TAG, String.valueOf(msg), tr);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
