/*
 * Keeps a single progress dialog, creates it for the activity that shows it and recreates it when
 * a different activity asks, and routes every show and dismiss through the main thread.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One waiting spinner for the SDK's requests, reused while its activity lives; callable from any
 * thread.
 */
public class LoadingProgressDialog {
	private static LoadingProgressDialog instance = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog = null;

	public static synchronized LoadingProgressDialog getInstance() {
		if (instance == null) {
			instance = new LoadingProgressDialog();
		}
		return instance;
	}

	public void showProgressDialog(final Activity activity, final String message) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A finishing activity's window can no longer show a dialog, so the call is
				// dropped.
				if (activity.isFinishing()) {
					return;
				}
				if (dialog == null || dialog.getOwnerActivity() != activity) {
					dismiss();
					dialog = new ProgressDialog(activity);
					dialog.setOwnerActivity(activity);
					dialog.setCancelable(false);
				}
				// When the dialog is already up, only its message changes, so repeated calls do
				// not stack dialogs.
				dialog.setMessage(message);
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	public void disProgressDialog() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void runOnMainThread(Runnable runnable) {
		// On the main thread the work runs at once; from any other thread it is posted and runs
		// later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
