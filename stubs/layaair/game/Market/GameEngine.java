package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.browser.ConchJNI;

/**
 * Stand-in for the absent LayaAir game engine. It loads and runs no game: it records the options
 * and lifecycle calls it gets (read by tests and the start command) and shows a plain view that
 * names the game URL.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    /** Options given through game_plugin_set_option, in order. */
    public static final Map<String, String> options = new LinkedHashMap<>();
    /** Calls made on the engine: set_runtime_proxy, init(n), onPause, onResume, onDestory. */
    public static final List<String> calls = new ArrayList<>();

    private final Context mContext;
    private FrameLayout mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    public static void reset() {
        options.clear();
        calls.clear();
        ConchJNI.g_bInitialized = false;
    }

    private static void record(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        record("set_runtime_proxy");
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        Log.i(TAG, "option " + key + "=" + value);
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int magic) {
        record("init(" + magic + ")");
        ConchJNI.g_bInitialized = true;
    }

    @Override
    public View game_plugin_get_view() {
        if (mView == null) {
            mView = new FrameLayout(mContext);
            mView.setBackgroundColor(Color.rgb(0x10, 0x30, 0x20));
            TextView text = new TextView(mContext);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setText("game engine stand-in\n" + options.get("gameUrl"));
            mView.addView(text, new FrameLayout.LayoutParams(-1, -1));
        }
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        record("onPause");
    }

    @Override
    public void game_plugin_onResume() {
        record("onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        record("onDestory");
    }
}
