/*
 * Stateless helpers for the conversion tracker. They find a Context when none is passed, check for
 * blank strings, look up the current process name, and encode or decode Base64 without wrapping.
 * They also detect whether the caller runs inside an Application subclass's onCreate.
 */
package util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Base64;

import com.baidu.mobads.action.ActionManager;

import java.util.List;

public class CommonUtils {

    /** The running Application, else the tracker's context. */
    public static Context getCurrentContext() {
        try {
            // ActivityThread.currentApplication is a hidden platform method, so it is reached by
            // reflection. A reflection failure is logged and, like a null result, falls through to
            // the tracker's own context.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Throwable t) {
            Logger.debug("currentApplication: " + t);
        }
        return ActionManager.getInstance().getContext();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Returns "" when the ActivityManager or its process list is unavailable, or when no entry
        // matches this pid. Callers get an empty string, never null.
        return "";
    }

    public static String getAppIdentity(Context context) {
        return context.getPackageName();
    }

    /**
     * NO_WRAP means no line breaks are written or expected, so encode and decode round-trip as a
     * single line.
     */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** True when an Application subclass's onCreate is on the current call stack. */
    public static boolean isCalledInApplicationOnCreate() {
        // Scans every frame of the current stack. Only frames named onCreate are loaded and
        // type-checked, so an Activity's onCreate fails the Application check and the scan goes
        // on.
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (!"onCreate".equals(frame.getMethodName())) {
                continue;
            }
            try {
                if (Application.class.isAssignableFrom(Class.forName(frame.getClassName()))) {
                    return true;
                }
            } catch (Throwable t) {
                // a frame whose class cannot be loaded here is not an Application
            }
        }
        return false;
    }
}
