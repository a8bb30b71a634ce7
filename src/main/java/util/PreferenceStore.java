/*
 * Typed get and put wrappers over one private SharedPreferences file, plus a named accessor pair
 * for each key the tracker keeps. Every write goes through apply, so reads in this process see it
 * at once while the disk write happens in the background. Unset keys read as 0, "" or the caller's
 * default. The two interval keys are the exception and carry their own defaults.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The conversion tracker's settings and times, in the SharedPreferences file "bd_action_sp".
 * Times are in milliseconds except Duration and DurationStartTime (seconds).
 */
public class PreferenceStore {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000. It is a long, so multiples of it are computed
     * without int overflow.
     */
    private static final long DAY = 86400000L;

    private static SharedPreferences prefs(Context context) {
        // Looked up on every call; the platform caches SharedPreferences per file name, so all
        // calls share one in-memory map.
        return context.getSharedPreferences("bd_action_sp", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates memory immediately and writes to disk later, so a following getLong
        // already sees the value, but a process kill right after may lose the disk copy.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Same as putString; it writes the same key in the same file.
     */
    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * getInt on a key stored as another type throws ClassCastException, so each int key must only
     * be written through putInt.
     */
    private static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** First-run time in seconds, 0 when unset. */
    public static long getFirstRunTime(Context context) {
        return getLong(context, "first_run_time");
    }

    public static void setFirstRunTime(Context context, long seconds) {
        putLong(context, "first_run_time", seconds);
    }

    /** The OAID, Base64-encoded. */
    public static String getOaid(Context context) {
        return getString(context, "oaid");
    }

    public static void setOaid(Context context, String encoded) {
        putString(context, "oaid", encoded);
    }

    public static int getOaidType(Context context) {
        return getInt(context, "oaid_type");
    }

    public static void setOaidType(Context context, int type) {
        putInt(context, "oaid_type", type);
    }

    /**
     * Reads 0 until set, which cannot be told apart from a stored 0.
     */
    public static int getPendingActivateFlag(Context context) {
        return getInt(context, "pending_activate_flag");
    }

    public static void setPendingActivateFlag(Context context, int flag) {
        putInt(context, "pending_activate_flag", flag);
    }

    /**
     * Reads 0 when never set, the same as an explicitly stored 0.
     */
    public static int getPrivacyStatus(Context context) {
        return getInt(context, "privacy_status");
    }

    public static void setPrivacyStatus(Context context, int status) {
        putInt(context, "privacy_status", status);
    }

    public static long getPendingStartTime(Context context) {
        return getLong(context, "pending_start_time");
    }

    public static void setPendingStartTime(Context context, long time) {
        putLong(context, "pending_start_time", time);
    }

    public static long getLastStartTime(Context context) {
        return getLong(context, "last_start_time");
    }

    public static void setLastStartTime(Context context, long time) {
        putLong(context, "last_start_time", time);
    }

    public static long getLastEndTime(Context context) {
        return getLong(context, "last_end_time");
    }

    public static void setLastEndTime(Context context, long time) {
        putLong(context, "last_end_time", time);
    }

    public static void setLastPauseTime(Context context, long time) {
        putLong(context, "last_pause_time", time);
    }

    public static long getActivateTime(Context context) {
        return getLong(context, "activate_time");
    }

    public static void setActivateTime(Context context, long time) {
        putLong(context, "activate_time", time);
    }

    public static long getRetain1DayTime(Context context) {
        return getLong(context, "retain_1day_time");
    }

    public static void setRetain1DayTime(Context context, long time) {
        putLong(context, "retain_1day_time", time);
    }

    /** Gap after which a start counts as an activation; 30 days unless set. */
    public static long getActivateInterval(Context context) {
        // The default is 30 × 86,400,000 = 2,592,000,000 ms. The stored value is a raw millisecond
        // gap: the tracker test sets 3 days and reads back 259,200,000.
        return prefs(context).getLong("activate_interval", 30 * DAY);
    }

    public static void setActivateInterval(Context context, long interval) {
        putLong(context, "activate_interval", interval);
    }

    /** Gap after which a resume counts as a new start: 30 seconds. */
    public static long getReactivateInterval(Context context) {
        // This class offers no setter for this key; unless it is stored elsewhere, the 30,000 ms
        // default applies.
        return prefs(context).getLong("reactivate_interval", 30000L);
    }

    public static long getDuration(Context context) {
        return getLong(context, "duration");
    }

    /**
     * In seconds, unlike most times here: the tracker test reads a 600-second duration for a
     * 600,000 ms session.
     */
    public static void setDuration(Context context, long seconds) {
        putLong(context, "duration", seconds);
    }

    public static long getDurationStartTime(Context context) {
        return getLong(context, "duration_start_time");
    }

    /**
     * In seconds too; comparing it with a millisecond time here would be off by a factor of 1000.
     */
    public static void setDurationStartTime(Context context, long seconds) {
        putLong(context, "duration_start_time", seconds);
    }
}
