/*
 * Detects whether the screen has a notch by probing four vendor-specific sources: a vivo feature
 * class, an OPPO system feature, a Huawei utility class and a Xiaomi system property. init runs
 * the probes joined by short-circuit OR and stores the outcome for getIsNotch. Each probe catches
 * its own failures and returns false, so a device that supports none of them reads as having no
 * notch. The static probes take a Context, so they can also be called without init.
 */
package com.oblelio.fusionsdk.util.deviceutil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.oblelio.fusionsdk.util.JyLog;

import java.lang.reflect.Method;

public class NotchUtil {
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海

    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    private static NotchUtil _instance = null;

    private Activity mActivity = null;

    /**
     * Only ever set to true, so a later init on the same singleton cannot clear it.
     */
    private boolean mIsNotch = false;

    public static NotchUtil getInstance() {
        if (_instance == null) {
            _instance = new NotchUtil();
        }
        return _instance;
    }

    public boolean getIsNotch() {
        return mIsNotch;
    }

    public void init(Activity activity) {
        mActivity = activity;

        JyLog.d("-------------------- NotchUtil init Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

        // The first probe that returns true skips the remaining probes and their logging.
        if (hasNotchAtVivo(mActivity) || hasNotchAtOPPO(mActivity) || hasNotchAtHuawei(mActivity)
                || hasNotchAtXiaomi(mActivity)) {
            mIsNotch = true;
        }

        JyLog.d("-------------------- NotchUtil init mIsNotch = " + mIsNotch);
    }

    /**
     * 判断 vivo 是否有刘海屏
     */
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calling with the Class object as receiver works only for a static method, for which
            // reflection ignores the receiver. The result is unboxed to a boolean.
            ret = (boolean) (get.invoke(FtFeature, VIVO_NOTCH));
        } catch (ClassNotFoundException e) {
            Log.d("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.d("Notch", "hasNotchAtVivo Exception");
        } finally {
            JyLog.d("-------------------NotchUtil hasNotchAtVivo = " + ret);
            // Returning from finally discards any exception still in flight. This method therefore
            // never throws, and it yields false unless the reflective call succeeded.
            return ret;
        }
    }

    public static boolean hasNotchAtOPPO(Context context) {
        boolean ret = false;
        try {
            // Asks the package manager about a vendor feature string, so this probe needs no
            // reflection.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            JyLog.d("-------------------NotchUtil hasNotchAtOPPO = " + ret);
            return ret;
        }
    }

    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.d("Notch", "hasNotchAtHuawei Exception");
        } finally {
            JyLog.d("-------------------NotchUtil hasNotchAtHuawei = " + ret);
            return ret;
        }
    }

    /**
     * Reads ro.miui.notch through the hidden SystemProperties.getInt with 0 as the default, so a
     * missing property means no notch and only the value 1 counts. Any Throwable is caught, and
     * the finally block returns the current result.
     */
    private static boolean hasNotchAtXiaomi(Context context) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            //参数类型
            Class[] types = new Class[2];
            types[0] = String.class;
            types[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", types);

            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            Object result = getInt.invoke(SystemProperties, params);

            int notch = (int)result;

            if (notch == 1) {
                ret = true;
            }
        } catch (Throwable e) {
        } finally {
            JyLog.d("-------------------NotchUtil hasNotchAtXiaomi = " + ret);
            return ret;
        }
    }

}
