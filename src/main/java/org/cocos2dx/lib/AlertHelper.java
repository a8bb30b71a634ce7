/*
 * Builds a non-cancelable pact dialog around a link-enabled text view. It keeps the dialog in a
 * static field, so a new call first closes one that is still showing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.bq4.sdk2.listener.EmptyListener;

/**
 * Shows the pact text; agreeing stores the consent and goes on, refusing exits.
 */
public class AlertHelper {

	public static AlertDialog dialog;

	public static void showDialog(Activity context, String msg, EmptyListener callback) {
		TextView text = new TextView(context);
		text.setPadding(48, 24, 48, 0);
		text.setText(msg);
		LinkTextUtil.applyLinks(context, text);
		// Dismiss runs before the field is reassigned, so at most one pact dialog stays on screen.
		dismissDialog();
		dialog = new AlertDialog.Builder(context, ResourceIds.getStyleId("kyzhPactDialog"))
				.setView(text)
				.setCancelable(false)
				.setNegativeButton("拒绝", (d, which) -> System.exit(0))
				.setPositiveButton("同意", (d, which) -> {
					ConfigStore.setPrivacyAgreed();
					dismissDialog();
					callback.notice();
				})
				.create();
		dialog.show();
	}

	public static void dismissDialog() {
		// The field is cleared only when the dialog is showing; a dialog that was built but is
		// hidden stays referenced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
