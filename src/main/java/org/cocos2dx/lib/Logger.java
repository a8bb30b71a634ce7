/*
 * Creates a logger per tag, replacing a null or empty tag with a fixed default. Each call is
 * forwarded to android.util.Log only when the shared static level is at or below that call's
 * level. For example, after setLevel(4), debug and info are dropped while warn and error still
 * print. The four factory methods are interchangeable.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Tagged logging over android.util.Log with one process-wide level
 * (1 verbose, 2 debug, 3 info, 4 warn, 5 error, 99 off).
 */
public class Logger {
    /**
     * Starts at 1, so everything prints until setLevel raises it.
     */
    private static int level = 1;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag == null || tag.isEmpty() ? "Kyzh" : tag;
    }

    public static Logger tag(String tag) { return new Logger(tag); }
    public static Logger withTag(String tag) { return new Logger(tag); }
    public static Logger with(String tag) { return new Logger(tag); }
    public static Logger get(String tag) { return new Logger(tag); }

    public static void setLevel(int newLevel) { level = newLevel; }

    public void verbose(String msg) { if (level <= 1) Log.v(tag, msg); }
    public void debug(String msg) { if (level <= 2) Log.d(tag, msg); }
    public void d(String msg) { debug(msg); }
    public void info(String msg) { if (level <= 3) Log.i(tag, msg); }
    public void info(String msg, Throwable t) { if (level <= 3) Log.i(tag, msg, t); }
    public void warn(String msg) { if (level <= 4) Log.w(tag, msg); }
    public void error(String msg) { if (level <= 5) Log.e(tag, msg); }
    public void error(Throwable t) { if (level <= 5) Log.e(tag, String.valueOf(t), t); }
    public void error(String msg, Throwable t) { if (level <= 5) Log.e(tag, msg, t); }
}
