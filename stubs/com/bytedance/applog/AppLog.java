package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the ByteDance analytics log (not reachable here): it logs what it is given and sends
 * nothing.
 */
public class AppLog {
    private static final AppLog INSTANCE = new AppLog();

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean on) {
        Log.i("AppLog", "encrypt and compress: " + on);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        Log.i("AppLog", "init " + config.options);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "event " + event + " " + params);
    }
}
