package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics set-up (the service cannot be reached here): it keeps the app
 * key and channel and logs.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String sAppkey = "";
    public static String sChannel = "";
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        // Consent is only logged here, whereas Umeng's SDK records it and gates its data
        // collection on it.
        log("policy granted: " + granted);
    }

    public static void preInit(Context context, String appKey, String channel) {
        sAppkey = appKey;
        sChannel = channel;
        log("preInit " + appKey + " / " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppkey = appKey;
        sChannel = channel;
        log("init " + appKey + " / " + channel + ", device type " + deviceType);
    }

    private static void log(String msg) {
        if (logEnabled) Log.i("UMConfigure", msg);
    }
}
