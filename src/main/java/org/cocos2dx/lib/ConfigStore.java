/*
 * Wraps one private preferences file with typed getters and setters for settings, the token and
 * flags. Every method uses the file opened by init, so calling any of them before init throws a
 * NullPointerException.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings and login state (SharedPreferences); init(Context) first.
 */
public class ConfigStore {
    /**
     * Public keys for callers that read and write through getString, getLong and put directly.
     */
    public static final String CRASH_LOG = "CRASH_LOG";
    public static final String GUID = "GUID";
    public static final String FIRST_LAUNCH_TIME = "FIRST_LAUNCH_TIME";
    public static final String lastGuideTimeKey = "LAST_GUIDE_TIME";
    public static final String USER_NAME = "USER_NAME";
    public static final String PET_NAME = "PET_NAME";
    private static final String TOKEN = "TOKEN";
    private static final String PASSWORD = "PASSWORD";
    private static final String AUTO_LOGIN = "AUTO_LOGIN";
    private static final String FLOAT_ALLOWED = "FLOAT_ALLOWED";
    private static final String PRIVACY_AGREED = "PRIVACY_AGREED";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("kyzh_config", Context.MODE_PRIVATE);
    }

    /**
     * A missing key returns the given default.
     */
    public static String getString(String key, String def) { return prefs.getString(key, def); }
    /** Written at once: the crash handler saves its log just before the process dies. */
    public static void put(String key, String value) { prefs.edit().putString(key, value).commit(); }
    public static long getLong(String key, long def) { return prefs.getLong(key, def); }
    /**
     * Unlike the string put, apply writes in the background and returns at once.
     */
    public static void put(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public static void remove(String key) { prefs.edit().remove(key).apply(); }

    /**
     * The token and password go through the string put, so they are committed synchronously.
     */
    public static void saveToken(String token) { put(TOKEN, token); }
    public static String getToken() { return getString(TOKEN, ""); }
    public static void setPassword(String password) { put(PASSWORD, password); }

    public static void setAutoLogin(boolean autoLogin) { prefs.edit().putBoolean(AUTO_LOGIN, autoLogin).apply(); }
    /**
     * Auto login and the floating view default to on until set otherwise.
     */
    public static boolean isAutoLogin() { return prefs.getBoolean(AUTO_LOGIN, true); }

    public static void setFloatAllowed(boolean allowed) { prefs.edit().putBoolean(FLOAT_ALLOWED, allowed).apply(); }
    public static boolean isFloatAllowed() { return prefs.getBoolean(FLOAT_ALLOWED, true); }

    public static void setPrivacyAgreed() { prefs.edit().putBoolean(PRIVACY_AGREED, true).apply(); }
    /**
     * clearLogin leaves this flag alone, so once agreed the privacy screen stays hidden after
     * logouts.
     */
    public static boolean shouldShowPrivacy() { return !prefs.getBoolean(PRIVACY_AGREED, false); }

    /** Forgets the login (token, password); crash log, GUID and first launch stay. */
    public static void clearLogin() { prefs.edit().remove(TOKEN).remove(PASSWORD).apply(); }
}
