package org.cocos2dx.lib;

import android.content.Context;

/**
 * Usage events; they are logged (the SDK names no statistics endpoint).
 */
public class StatsUtil {
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept, so the static field does not hold an Activity.
        appContext = context.getApplicationContext();
    }

    public static void track(String event, String value) {
        // Before init the package name is left out. Events only go to the log.
        Logger.tag("Stats").info(event + "=" + value + (appContext == null ? "" : " (" + appContext.getPackageName() + ")"));
    }
}
