/*
 * Manages WebView instances wrapped in a MutableContextWrapper. One WebView can be created on the
 * application context, pointed at an Activity while shown, and switched back before destruction.
 * attachToActivity and recycleWebView cast the view's context to MutableContextWrapper, so they
 * work only with views made by createWebView. recycleWebView then calls destroyWebView, which
 * detaches the view, clears listeners and clients, blanks and pauses it, and destroys it, logging
 * errors instead of propagating them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView 管理工具类
 */
public final class WebViewUtils {
    /**
     * 构造一个WebView实例(使用ApplicationContext)
     */
    public static WebView createWebView(Context context) {
        //使用ApplicationContext
        MutableContextWrapper contextWrapper = new MutableContextWrapper(context.getApplicationContext());
        // The wrapper lets the base context be swapped later without recreating the view, and
        // starting on the application context keeps the view from referring to any Activity until
        // it is attached.
        return new WebView(contextWrapper);
    }
    /**
     * 附加到activity上
     *
     * @param activity act
     * @param webView  web实例
     */
    public static void attachToActivity(Activity activity, WebView webView) {
        // A WebView not built by createWebView fails this cast with a ClassCastException, which is
        // not caught here.
        MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
        mutableContextWrapper.setBaseContext(activity);
    }


    /**
     * 回收WebView实例，将其Context切回ApplicationContext后销毁．
     *
     * @param context    context
     * @param webView    web实例
     * @param jsInterfaceName js的接口名称
     */
    public static void recycleWebView(Context context, WebView webView, String jsInterfaceName) {
        if (webView != null) {
            try {
                MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
                // Switching back to the application context first means the view no longer refers
                // to the Activity during teardown; a cast failure here is caught and logged.
                contextWrapper.setBaseContext(context.getApplicationContext());
                destroyWebView(webView, jsInterfaceName);
            } catch (Throwable e) {
                Logger.tag("recycleWebView").error(e);
            }
        }
    }

    /**
     * 销毁WebView实例
     *
     * @param webView    webView
     * @param jsInterfaceName js的接口名称
     */
    public static void destroyWebView(WebView webView, String jsInterfaceName) {
        if (webView != null) {
            try {

                // Removing the view from its parent detaches it from the view hierarchy before it
                // is destroyed.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                    Logger.tag("").debug("WebView 已经从 parent 中移除 " + parent);
                }
                if (!TextUtils.isEmpty(jsInterfaceName)) {
                    webView.removeJavascriptInterface(jsInterfaceName);
                    Logger.tag("").debug("WebView 已经移除 removeJavascriptInterface: " + jsInterfaceName);
                }

                // Clearing listeners and clients drops the references to callback objects, so they
                // are not invoked during or after teardown.
                webView.setOnTouchListener(null);
                webView.setOnKeyListener(null);
                webView.setOnFocusChangeListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);

                // Loading a blank page and pausing stops the current page before destroy, which
                // runs last; the instance must not be used after that.
                webView.loadUrl("about:blank");
                webView.onPause();

                //移除Webview 中所有Views
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                Logger.tag("").debug("WebView 已经销毁");
            }
            catch (Throwable e) {
                Logger.tag("destroyWebView").error(e);
            }
        }
    }
}
