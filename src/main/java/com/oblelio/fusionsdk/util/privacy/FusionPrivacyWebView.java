/*
 * A plain WebView subclass with the three standard constructors, so it can be created in code or
 * inflated from XML.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the privacy screens, named in their layouts.
 */
public class FusionPrivacyWebView extends WebView {
	public FusionPrivacyWebView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this one.
	 */
	public FusionPrivacyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FusionPrivacyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
