/*
 * Every level method forwards to android.util.Log under one tag and does nothing while logging is
 * disabled. String.valueOf logs a null message as "null".
 */
package util;

import android.util.Log;

/** The conversion tracker's log, tag "BaiduAction"; BaiduAction.setPrintLog turns it on or off. */
public class Logger {
    private static final String TAG = "BaiduAction";
    /**
     * volatile, so a setEnabled from one thread is seen by logging calls on others. Logging is on
     * until it is turned off.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        if (enabled) Log.v(TAG, String.valueOf(msg));
    }
}
