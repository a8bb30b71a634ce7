package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import layaair.game.config.config;

/**
 * Stand-in for the absent LayaAir game engine's APK update check. It checks nothing: it posts
 * result (1, "no update, go on", unless a test sets another) to the main looper. getProperty
 * gives setProperty values, then config.ini's, and "" when absent.
 */
public class AutoUpdateAPK {
    public static int result = 1;
    private static final Map<String, String> properties = new HashMap<>();

    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        final int value = result;
        Log.i("AutoUpdateAPK", "update check result " + value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(value);
            }
        });
    }

    public static void reset() {
        result = 1;
        properties.clear();
    }

    public static String getProperty(String key) {
        String value = properties.get(key);
        if (value == null) {
            value = config.GetInstance().getProperty(key);
        }
        return value == null ? "" : value;
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
