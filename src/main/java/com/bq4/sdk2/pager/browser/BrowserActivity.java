/*
 * Shows a web page in a WebView under a title bar. launch passes a title and an address; onCreate
 * sets the title, configures the WebView, registers a PayBridge under the name android and loads
 * the address. Once the page reports its own title, that title replaces the initial one. Page
 * alerts go to handleLogoff, and link clicks are either reloaded with a Referer header or, for
 * non-http schemes, sent to the system. PayBridge takes a payment from page script and reports its
 * amount to the attribution libraries. onDestroy releases the WebView with the same bridge name.
 */
package com.bq4.sdk2.pager.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.mobads.action.BaiduAction;
import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.PayJuBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.google.gson.Gson;
import com.bq4.sdk2.widget.TitleView;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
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
public class BrowserActivity extends KyzhBaseActivity {

    public WebView webView;
    public FrameLayout webContainer;
    /**
     * Starts as the intent address and is replaced by each address that passes through
     * shouldOverrideUrlLoading.
     */
    public String url;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, so context has to be an Activity for startActivity
     * to succeed. name becomes the title extra.
     */
    public static void launch(Context context, String name, String url) {
        Logger.tag("Browser").info("name: " + name);
        Logger.tag("Browser").info("url: " + url);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must hold a TitleView with id titleView and a FrameLayout with id webView.
        setContentView(ResourceIds.getLayoutId("kyzh_activity_browser"));
        TitleView titleView = findViewById(ResourceIds.getViewId("titleView"));
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        Logger.tag("BrowserActivity").info("请求的url："+url);
        // The intent title shows only until onReceivedTitle delivers the page's own title.
        titleView.setTitle(title, ResourceIds.getColorId("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);

        webContainer = findViewById(ResourceIds.getViewId("webView"));

        webView = WebViewUtils.createWebView(getBaseContext());
        WebViewUtils.attachToActivity(this, webView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//支持File协议
        // 注入PayBridge对象，取名为android
        webView.addJavascriptInterface(new PayBridge(), "android"); // 添加 JavaScript 接口;
        // Unlike Bq4BrowserActivity, the built-in zoom stays on here, and the page is not fitted
        // to the screen width.
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // This follows the same rule as Bq4BrowserActivity. An empty alert is ignored,
                // 注销成功 means a successful logout, and any other text is an error message. true is
                // returned so no native dialog appears.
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
                Logger.tag("BrowserActivity").info("title: " + title);
                // A title that contains 未安装“微信” is shortened to just that phrase. Any other title,
                // an empty one included, is shown unchanged.
                if (!TextUtils.isEmpty(title) && title.contains("未安装“微信”")) {
                    title = "未安装“微信”";
                }
                titleView.setTitle(title, ResourceIds.getColorId("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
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
                url = request.getUrl().toString();
                Logger.tag("BrowserActivity").info("OverrideUrl: " + url);
                try {
                    if (!url.startsWith("http") && !url.startsWith("https")) {//非http链接交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (url.startsWith("weixin://biz/ww/profile")) {
                            Logger.tag("NET").warn("企业微信客服已打开，关闭本页面");
                            finish();
                        }
                    } else {
                        //带上Referer重新加载
                        Map<String, String> requestHeaders = request.getRequestHeaders();
                        if (null == requestHeaders) {
                            requestHeaders = new HashMap<>();
                        }
                        requestHeaders.put("Referer", ApiPaths.baseUrl);
                        view.loadUrl(url, requestHeaders);
                    }
                    // Both branches claim the navigation, so the WebView never loads it itself
                    // unless an exception occurs.
                    return true;
                } catch (Exception e) {
                    Logger.tag("NET").error(e);
                    if (url.startsWith("weixin://biz/ww/profile")) {
                        view.loadUrl("https://api.vendor.example/weixin_kefu.html");
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        });
        // The first load carries no added Referer; only later navigations go through the override.
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The name android matches the one PayBridge was registered with in onCreate.
        WebViewUtils.recycleWebView(this, webView, "android");
    }

    /**
     * 用于处理支付相关的 JavaScript 接口。
     */
    public class PayBridge {
        /**
         * 处理 H5 支付请求。
         * 此方法会被 JavaScript 调用，用于处理来自 H5 页面的支付请求数据。
         *
         * @param bean 支付请求的JSON数据。
         */
        @JavascriptInterface
        public void h5pay(String bean) {
            // Runs on a WebView background thread, not the main thread. bean is parsed with Gson
            // into a PayJuBean. The amount is sent to GameReportHelper.onEventPurchase cast to
            // int, which drops any fraction, and to TurboAgent.onPay unchanged. It also goes to
            // BaiduAction as purchase_money in a PURCHASE event, but only when KyzhLib.baiduInited
            // is true.
            try {
                PayJuBean payBean = new Gson().fromJson(bean, PayJuBean.class);
                //巨量
                GameReportHelper.onEventPurchase("", "", "", 1, "sdk", "¥", true, (int) payBean.getMoney());
                Logger.tag("JuLiang").error("juliang - 6.上报行为日数据 - 支付 - GameReportHelper.onEventPurchase()");

                //快手
                TurboAgent.onPay(payBean.getMoney());
                // 百度
                if (KyzhLib.baiduInited) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("purchase_money", payBean.getMoney());
                    BaiduAction.logAction("PURCHASE", jsonObject);
                }
            } catch (Throwable e) {
                // Any failure in parsing or reporting is logged and swallowed, and the page
                // receives no result either way.
                Logger.tag("").error(e);
            }


        }
    }


    /**
     * This has the same four outcomes as in Bq4BrowserActivity. Without a listener, a message
     * becomes a toast and an empty message clears the data and exits the process. With a listener,
     * an empty message reports success and finishes the SDK activities, and a message is passed to
     * error.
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
