/*
 * Shows toasts from any thread by posting to the main looper with the SDK's application context:
 * short for show, long for showMessage.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bq4.sdk2.init.KyzhSdk;

public class ToastUtil {

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(String msg, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(KyzhSdk.appContext, msg, duration).show());
    }
}
