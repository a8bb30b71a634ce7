package com.oblelio.fusionsdk.resource.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the app's resources by name, so that code outside the app package needs no R.
 */
public class CustomResourceMgmt {
	private final Context mContext;

	private CustomResourceMgmt(Context context) {
		mContext = context;
	}

	public static CustomResourceMgmt getInstance(Context context) {
		// A new object on each call, holding the given Context.
		return new CustomResourceMgmt(context);
	}

	/** 0 when there is no such resource. */
	public int getIdentifier(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	/** The named layout inflated with this Context, not attached. */
	public View getLayout(String name) {
		// For a missing layout the id is 0, and inflate throws Resources.NotFoundException.
		return LayoutInflater.from(mContext).inflate(getIdentifier(name, "layout"), null);
	}
}
