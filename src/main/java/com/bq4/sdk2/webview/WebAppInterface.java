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
    public Context context;
    public WebView webView;
    public Activity activity;
    public int left;
    public int top;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebAppInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLayout(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @JavascriptInterface
    public void setBadge(boolean show, String url) {
        handler.post(() -> FloatView.setBadge(show, url));
    }

}
