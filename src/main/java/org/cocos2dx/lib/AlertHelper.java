package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;

import com.bq4.sdk2.listener.EmptyListener;

/**
 * Holds a dialog slot, but showDialog never creates one.
 */
public class AlertHelper {

	public static AlertDialog dialog;

	/**
	 * Never shows anything and never invokes the callback.
	 */
	public static void showDialog(Activity context, String msg, EmptyListener callback) {
		// 不显示任何弹窗
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
