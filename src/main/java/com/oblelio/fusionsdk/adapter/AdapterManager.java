package com.oblelio.fusionsdk.adapter;

import android.app.Activity;

import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * Makes the adapter named by the config's sdk_name (class SDK&lt;sdk_name&gt;Adapter in this
 * package) once and hands out that one instance; null while the class cannot be made.
 */
public class AdapterManager {
	private static IAdapter _adapter = null;

	public static IAdapter initAdapter(Activity activity) {
		if (_adapter == null) {
			// For example, sdk_name "msdk" gives SDKmsdkAdapter; a missing name gives
			// SDKnullAdapter, which fails to load.
			String className = "com.oblelio.fusionsdk.adapter.SDK" + FusionConfigHelper.getInstance().getSdkName() + "Adapter";
			try {
				// Needs a no-argument constructor; on failure _adapter stays null, so the next
				// call tries again.
				_adapter = (IAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				JyLog.e("AdapterManager initAdapter failed, class = " + className, e);
			}
		}
		return _adapter;
	}

	public static IAdapter getAdapter() {
		return _adapter;
	}
}
