package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent LayaAir game engine's Java-to-JS callback. It runs no JavaScript: it
 * records each callback as {class simple name, method, value} (read by tests and the start
 * command).
 */
public class ExportJavaFunction {
    public static final List<String[]> callbacks = new ArrayList<>();

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", "CallBackToJS " + cls.getSimpleName() + "." + method + " " + value);
        synchronized (callbacks) {
            callbacks.add(new String[]{cls.getSimpleName(), method, String.valueOf(value)});
        }
    }
}
