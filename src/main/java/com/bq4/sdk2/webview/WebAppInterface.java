package com.bq4.sdk2.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bq4.sdk2.floatview.FloatView;

/**
 * The "Android" bridge of the popup and pay pages; each call runs on the main thread.
 */
public class WebAppInterface {
    /**
     * Bridge calls come in on a WebView thread, not the main one; this handler moves them to the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebAppInterface(Context context, WebView webView) {
    }

    /** The page's activity and place on screen, which the bridge's one call does not need. */
    public void setActivity(Activity activity) {
    }

    public void setLayout(int left, int top) {
    }

    /**
     * Only methods with this annotation are visible to page scripts.
     */
    @JavascriptInterface
    public void setBadge(boolean show, String url) {
        handler.post(() -> FloatView.setBadge(show, url));
    }
}
