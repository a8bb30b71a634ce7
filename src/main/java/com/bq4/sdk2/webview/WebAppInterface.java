package com.bq4.sdk2.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.google.gson.Gson;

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
    public void switchSmall(String json) {
        SmallBean.Data.Small_list small = new Gson().fromJson(json, SmallBean.Data.Small_list.class);
        handler.post(() -> KyzhLib.ssa(small));
    }

    @JavascriptInterface
    public void setBadge(boolean show, String url) {
        handler.post(() -> FloatView.setBadge(show, url));
    }

    @JavascriptInterface
    public void openUrl(String url, String screen) {
        handler.post(() -> Bq4BrowserActivity.launch(activity != null ? activity : context, url, screen));
    }
}
