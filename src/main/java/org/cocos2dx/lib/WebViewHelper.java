/*
 * Keeps one WebView for the whole process in WebViewHolder, created from the Application by
 * initWebView. initWebView must run first, since every other method dereferences the holder's
 * fields. The view is configured once with JavaScript, DOM storage, no zoom and a JavaScript
 * bridge, then moved between screens. attachToGroup puts it into a layout, detachWebView pulls it
 * out, and bindActivity hands the current activity to the bridge. buildViewUrl derives the page
 * address from AppConfig, and loadUrl queues it on the view's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bq4.sdk2.webview.WebAppInterface;

public class WebViewHelper {

    public final static String logTag = "Bq4WebView";


    public static void initWebView(Application application) {
        // Built from the Application, so the view can outlive any single activity;
        // activity-specific work goes through bindActivity instead.
        WebViewHolder.webView = new WebView(application);
        // 清除所有 Cookie
        CookieManager.getInstance().removeAllCookies(null);

        WebViewHolder.webView.clearHistory();
        // Cookies, history and cache are wiped on every init, so each init starts with no stored
        // web state.
        WebViewHolder.webView.clearCache(true);
        WebViewHolder.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebViewHolder.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 开启硬件加速

        WebViewHolder.webView.getSettings().setDomStorageEnabled(true);
        WebViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        // 禁用缩放
        WebViewHolder.webView.getSettings().setSupportZoom(false);
        WebViewHolder.webView.getSettings().setBuiltInZoomControls(false);
        WebViewHolder.webView.getSettings().setDisplayZoomControls(false);

        // 适配各种屏幕尺寸
        WebViewHolder.webView.getSettings().setLoadWithOverviewMode(true);
        WebViewHolder.webView.getSettings().setUseWideViewPort(true);

        // 允许 JS 自动打开窗口
        WebViewHolder.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 禁止混合内容
        WebViewHolder.webView.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        WebViewHolder.webView.setBackgroundColor(Color.TRANSPARENT);
        WebViewHolder.webView.setVerticalScrollBarEnabled(false);
        WebViewHolder.webView.setHorizontalScrollBarEnabled(false);

        WebViewHolder.jsInterface = new WebAppInterface(WebViewHolder.webView.getContext(), WebViewHolder.webView);
        // Page scripts reach jsInterface as the global object Android.
        WebViewHolder.webView.addJavascriptInterface(WebViewHolder.jsInterface, "Android");


        WebViewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError.getDescription needs API 23, so older devices log nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.tag(logTag).error(error.getDescription().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
               handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.tag(logTag).verbose("重定向的url: " + url);
                // http and https links are kept in the WebView by returning false, except those
                // ending in .apk, which go to the system with a toast; any other scheme is handed
                // to the system too.
                if (url.startsWith("http") || url.startsWith("HTTP")) {
                    //判断是否是下载地址,通过外部跳转到系统原生打开
                    if (url.endsWith(".apk")) {
                        Logger.tag(logTag).info("打开网页（浏览器）下载: " + url);
                        ToastUtil.show("即将下载云帆游戏平台...");
                        Uri uri3 = Uri.parse(url);
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
                        // NEW_TASK is needed because the intent is started from the Application
                        // context, not an activity.
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intent3);
                        return true;
                    }else {
                        return false;

                    }
                } else {
                    try {
                        Logger.tag(logTag).info("打开网页（浏览器）: " + url);
                        Uri uri2 = Uri.parse(url);
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 新开一个桟
                        application.startActivity(intent2);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also true when startActivity throws, so the WebView never loads a non-http
                    // URL itself.
                    return true;
                }
            }
        });

        WebViewHolder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

    }

    public static String buildViewUrl(){
        String viewUrl =  "?ct=sdkui&ac=new_index&token=" + AppConfig.sdkToken + "&platform=android";
        // By default the URL is baseUrl plus the sdkui query with the token. A non-empty pop_url
        // replaces that query and gets "&token=...&platform=android" appended, so pop_url must
        // already start the query string.
        String url = ApiPaths.baseUrl+viewUrl;
        if (!TextUtils.isEmpty(AppConfig.config.getPop_url())){
            Logger.tag(logTag).info("获取视图 pop_url: "+AppConfig.config.getPop_url());
            url = ApiPaths.baseUrl+AppConfig.config.getPop_url()+"&token=" + AppConfig.sdkToken + "&platform=android";
        }
        Logger.tag(logTag).info("获取视图 "+url);
        return url;
    }

    public  static void detachWebView(){
        try {
            ViewGroup parent = ((ViewGroup) WebViewHolder.webView.getParent());
            if (parent != null) {
                parent.removeView(WebViewHolder.webView);
                Logger.tag(logTag).debug("[rm] WebView 已经从 parent 中移除 " + parent);
            }
        }catch (Exception e){
            Logger.tag(logTag).error(e);
        }finally {
            // In finally so the bridge drops the activity even if the removal throws.
            bindActivity(null);
            Logger.tag(logTag).debug("Activity 已经从 webAppInterface 中移除 ");

        }
    }


    public static void loadUrl(String url) {
        // post runs loadUrl on the view's UI thread, so callers on any thread can use this.
        WebViewHolder.webView.post(() -> WebViewHolder.webView.loadUrl(url));
    }


    public static void bindActivity(Activity activity) {
        WebViewHolder.jsInterface.setActivity(activity);
    }

    public static WebView getWebView() {
        return WebViewHolder.webView;
    }

    public static WebView attachActivity(Activity activity) {
        bindActivity(activity);
        return WebViewHolder.webView;
    }

    public static void setWebLayout(int left, int top) {
        WebViewHolder.jsInterface.setLayout(left, top);
    }

    public static void attachToGroup(ViewGroup viewGroup,int viewWidth,int viewHeight) {
        try {

            // A view can have only one parent; addView would throw IllegalStateException if the
            // WebView were still in its old group.
            ViewGroup parent = ((ViewGroup) WebViewHolder.webView.getParent());
            if (parent != null) {
                parent.removeView(WebViewHolder.webView);
                Logger.tag(logTag).debug("[add] WebView 已经从 parent 中移除 " + parent);
            }

        } catch (Exception e) {
            Logger.tag(logTag).error(e);
        } finally {
            // Adding in finally attaches the view even if the removal above failed.
            viewGroup.addView(WebViewHolder.webView);
            ViewGroup.LayoutParams layoutParams = WebViewHolder.webView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            } else {
                // Existing params are resized in place, so a group-specific params subclass is
                // kept; width and height may be pixel sizes or MATCH_PARENT or WRAP_CONTENT.
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
            }
            WebViewHolder.webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Process-wide slots for the shared view and its bridge; both stay null until initWebView
     * runs.
     */
    public static class WebViewHolder {
        public static WebView webView;
        public static WebAppInterface jsInterface;
    }
}
