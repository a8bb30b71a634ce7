package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent LayaAir game engine's native bridge. It runs no JavaScript: it records
 * each script (read by tests and the start command). g_bInitialized is set by the engine's init.
 */
public class ConchJNI {
    public static boolean g_bInitialized = false;
    public static final List<String> scripts = new ArrayList<>();

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
        scripts.add(script);
    }
}
