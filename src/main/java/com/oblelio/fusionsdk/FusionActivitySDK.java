/*
 * Passes each activity lifecycle call straight to the channel adapter with its arguments
 * unchanged. Each forwarder checks for null first, so calls made before a subclass sets the
 * adapter, or when it never does, do nothing. The class is abstract, and a subclass supplies the
 * adapter. onCreate and onBackPressed are not forwarded here.
 */
package com.oblelio.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.adapter.IAdapter;

/**
 * Holds the channel adapter and forwards the game activity's lifecycle to it; every call is a
 * no-op while no adapter exists.
 */
public abstract class FusionActivitySDK {
	/**
	 * Each forwarder reads this field anew on every call, so replacing it redirects all later
	 * calls to the new adapter.
	 */
	protected IAdapter _adapter;

	public void onStart(Activity activity) {
		if (_adapter != null) _adapter.onStart(activity);
	}

	public void onRestart(Activity activity) {
		if (_adapter != null) _adapter.onRestart(activity);
	}

	public void onResume(Activity activity) {
		if (_adapter != null) _adapter.onResume(activity);
	}

	public void onPause(Activity activity) {
		if (_adapter != null) _adapter.onPause(activity);
	}

	public void onStop(Activity activity) {
		if (_adapter != null) _adapter.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		if (_adapter != null) _adapter.onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (_adapter != null) _adapter.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		if (_adapter != null) _adapter.onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (_adapter != null) _adapter.onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		if (_adapter != null) _adapter.onSaveInstanceState(outState);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (_adapter != null) _adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
