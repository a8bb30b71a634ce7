/*
 * Finds which requested permissions are not yet granted, asks the system for only those, and later
 * sends the permission result back to a stored callback. The two static methods share one pending
 * callback. The host activity must pass its onRequestPermissionsResult arguments to the second
 * method, or only the success callback can ever fire.
 */
package com.oblelio.fusionsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.oblelio.fusionsdk.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the SDK needs (READ_PHONE_STATE unless others are given) and tells the
 * callback: success when all are held already, allow when the user grants them, deny otherwise.
 */
public class FusionPermissionManagement2 {
	private static final int REQUEST_CODE_PERMISSIONS = 0x4653;
	/**
	 * Holds at most one waiting callback: a second request made before the first result replaces
	 * it, and the earlier callback is never called.
	 */
	private static FusionPermissionCallback pendingCallback = null;

	public interface FusionPermissionCallback {
		void onPermissionDeny();

		void onPermissionAllow();

		void onPermissionSuccess();
	}

	public static void checkPermissions(Activity activity, String[] permissions, FusionPermissionCallback callback) {
		if (permissions == null) {
			permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callback.onPermissionSuccess();
			return;
		}
		pendingCallback = callback;
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
	}

	public static void onRequestPermissionsResult(BaseAdapter adapter, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE_PERMISSIONS || pendingCallback == null) {
			return;
		}
		FusionPermissionCallback callback = pendingCallback;
		// Cleared before calling out, so a repeated result for the same request is ignored.
		pendingCallback = null;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				callback.onPermissionDeny();
				return;
			}
		}
		callback.onPermissionAllow();
	}
}
