package w1;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The runtime proxy handed to the engine; it holds the game activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
	/**
	 * Holds a strong reference to the activity for as long as the proxy lives.
	 */
	private Activity mActivity;

	public RuntimeProxy(Activity activity) {
		mActivity = activity;
	}
}
