/*
 * Shows one web page full screen in a WebView, with the orientation optionally locked to portrait
 * or landscape, and turns page alerts into logout handling. launch passes the address and
 * orientation as intent extras. onCreate reads them, builds and configures the WebView, registers
 * a WebAppInterface bridge under the name Android, and loads the address. Link clicks are reloaded
 * in place with a Referer header, non-http schemes are handed to the system, and certificate
 * errors stop loading. onDestroy returns the WebView to WebViewUtils with the same bridge name.
 */
package com.bq4.sdk2.pager.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.webview.WebAppInterface;

import java.util.HashMap;
import java.util.Map;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.WebViewUtils;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.ApiPaths;


/**
 * <pre>
 *     desc   : 处理一些独特的网址请求，特殊要求等
 * </pre>
 */
public class Bq4BrowserActivity extends KyzhBaseActivity {

    public WebView webView;
    public FrameLayout webContainer;
    /**
     * Holds the starting address from the intent, then is overwritten by each address that passes
     * through shouldOverrideUrlLoading.
     */
    public String url;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity. screen must
     * be exactly PORTRAIT or LANDSCAPE to lock the orientation; any other value, null included,
     * leaves the default.
     */
    public static void launch(Context context, String url, String screen) {
        Intent intent = new Intent(context, Bq4BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("screen", screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the WebView; the activity closes only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String screen = getIntent().getStringExtra("screen");
        Logger.tag("Bq4BrowserActivity").info("screen："+screen);
        if ("PORTRAIT".equals(screen)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("LANDSCAPE".equals(screen)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The layout must hold a FrameLayout with id webView. The WebView itself is created in
        // code and added to that container.
        setContentView(ResourceIds.getLayoutId("bq4_activity_browser"));
        url = getIntent().getStringExtra("url");
        Logger.tag("Bq4BrowserActivity").info("请求的url："+url);

        webContainer = findViewById(ResourceIds.getViewId("webView"));

        // 获取WebView实例
        webView = WebViewUtils.createWebView(getBaseContext());
        // 将WebView 绑定到Activity 中
        WebViewUtils.attachToActivity(this, webView);

        // 添加到父布局
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);

        // 获取配置信息
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//支持File协议

        // 注入WebAppInterface对象，取名为Android
        WebAppInterface webAppInterface = new WebAppInterface(this, webView);
        // Page scripts reach the bridge by the name Android, and the same name is given to
        // recycleWebView in onDestroy.
        webAppInterface.setActivity(this);
        webView.addJavascriptInterface(webAppInterface, "Android"); // 添加 JavaScript 接口;

        // Every load goes to the network and skips the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 不允许https页面加载http内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDomStorageEnabled(true);//开启DOM存储

        //关闭缩放
        settings.setSupportZoom(false);
        //不显示缩放按钮
        settings.setBuiltInZoomControls(false);
        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        //页面适应屏幕宽度
        settings.setLoadWithOverviewMode(true);
        // Together with setLoadWithOverviewMode, this honours the page's viewport meta tag and
        // zooms the content out to fit the screen width.
        settings.setUseWideViewPort(true);

        // 背景色透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        //设置滚动条不可见
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // An empty alert is dismissed with no other action. Otherwise the exact text 注销成功
                // counts as a successful logout and is passed as null; any other text goes to
                // handleLogoff as an error message. The alert is cancelled and true is returned,
                // so no native dialog is shown.
                if (TextUtils.isEmpty(message)) {
                    result.cancel();
                    return true;
                }

                if (TextUtils.equals(message, "注销成功")) {
                    handleLogoff(null);
                } else {
                    handleLogoff(message);
                }

                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.tag("Bq4BrowserActivity").info(title);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Stores the clicked address in the url field, replacing the initial one.
                url = request.getUrl().toString();
                Logger.tag("Bq4BrowserActivity").info("OverrideUrl: " + url);
                try {
                    // Any address that does not begin with http, such as a tel: link, is opened
                    // through the system. If no app handles it, startActivity throws, and the
                    // catch returns false so the WebView tries the address itself.
                    if (!url.startsWith("http") && !url.startsWith("https")) {//非http链接交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    //带上Referer重新加载
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    if (null == requestHeaders) {
                        requestHeaders = new HashMap<>();
                    }
                    requestHeaders.put("Referer", ApiPaths.baseUrl);
                    view.loadUrl(url, requestHeaders);
                    return true;
                } catch (Exception e) {
                    Logger.tag("Bq4BrowserActivity").error(e);
                    return false;
                }
            }

        });

        // The first load carries no added Referer; only later navigations go through the override
        // above.
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets WebViewUtils release the WebView, passing the bridge name registered in onCreate.
        WebViewUtils.recycleWebView(this, webView, "Android");
    }


    /**
     * There are four outcomes. With no listener, a message is shown as a toast; an empty message
     * clears the data, closes this task's activities and ends the process. With a listener, an
     * empty message clears the data, reports success and finishes all SDK activities, while a
     * message goes to error.
     */
    public final void handleLogoff(String message) {
        if (KyzhLib.logofflistener == null) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(message);
            } else {
                KyzhLib.cleanData();
                finishAffinity();
                System.exit(0);
            }
        } else {
            if (TextUtils.isEmpty(message)) {
                KyzhLib.cleanData();
                KyzhLib.logofflistener.success();
                KyzhSdk.finishAllSdkActivity();
            } else {
                KyzhLib.logofflistener.error(message);
            }
        }
    }
}
