/*
 * Small static helpers for an app's name, the time, toasts, hashing, the device language and
 * string preferences kept in their own private file.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.oblelio.fusionsdk.helper.JyGameHelper;

public class JyUtil {
	private static final String PREFS_NAME = "jy_fs_shared_prefs";

	public static String getAppName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			JyLog.e(e.getMessage(), e);
			// An unknown package name is logged and yields an empty name instead of an exception.
			return "";
		}
	}

	/** Seconds since the epoch. */
	public static long now() {
		// Integer division drops the milliseconds, so 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

	public static void showTip(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	public static String stringToMD5(String string) {
		return JyGameHelper.stringToMD5(string);
	}

	public static String getDeviceLanguage(Activity activity) {
		// Reads the system-wide configuration, not the activity's, so an app-level locale override
		// does not change the result.
		return Resources.getSystem().getConfiguration().locale.getLanguage();
	}

	/** "" when the key is absent. */
	public static String getSharedPreferences(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
