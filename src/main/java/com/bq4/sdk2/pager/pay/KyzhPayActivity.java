/*
 * Hosts the payment web page in a WebView and reports its outcome to the SDK's pay listener. start
 * packs the order details into the Intent; onCreate builds the WebView and calls loadPayUrl, which
 * builds a signed URL from those extras and calls initWebView to configure the view and load it.
 * The page reports back through JavaScript alerts, which set orderId and paySuccess. onDestroy
 * turns those two fields into exactly one success or error callback, then recycles the WebView.
 */
package com.bq4.sdk2.pager.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.bq4.sdk2.webview.WebAppInterface;

import java.util.HashMap;
import java.util.Map;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.CryptoUtils;
import org.cocos2dx.lib.WebViewUtils;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ApiPaths;
import org.cocos2dx.lib.AppConfig;


public class KyzhPayActivity extends KyzhBaseActivity {
    /**
     * URL last requested. loadPayUrl sets it before initWebView loads it, and each intercepted
     * navigation overwrites it.
     */
    public String currentUrl = "";
    /**
     * Set only by the success alert and read in onDestroy to choose which listener callback fires.
     */
    public boolean paySuccess = false;
    /**
     * Filled from an "order…" alert. If the page never sends one, success is reported with an
     * empty string.
     */
    public String orderId = "";
    public WebView webView;

    public FrameLayout container;

    /**
     * The extra keys used here must match the ones loadPayUrl reads back.
     */
    public static void start(Context context, String orderId, String serverId, String money, String extinfo, String charId) {
        Intent intent = new Intent(context, KyzhPayActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("server", serverId);
        intent.putExtra("money", money);
        intent.putExtra("extinfo", extinfo);
        intent.putExtra("charid", charId);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 启用JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 允许缩放
        webSettings.setSupportZoom(true);

        // 设置DOM storage缓存
        webSettings.setDomStorageEnabled(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        WebAppInterface bridge = new WebAppInterface(this, webView);
        bridge.setActivity(this);
        // 添加JS接口
        webView.addJavascriptInterface(bridge, "Android");
        // 缩放按钮
        webSettings.setBuiltInZoomControls(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 解决https 加载http图片的问题（http脚本不加载）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Every alert is cancelled and handled with a return of true, so no native dialog ever
        // appears; alerts are used only as a message channel.
        webView.setWebChromeClient(new WebChromeClient() {
            // 页面通过 alert 传递支付结果与订单号
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (null == message) {
                    result.cancel();
                    return true;
                }
                if (TextUtils.equals(message, "支付成功")) {
                    paySuccess = true;
                    result.cancel();
                    // finish leads to onDestroy, which reports success with whatever orderId the
                    // page sent earlier.
                    finish();
                } else if (message.contains("order")) {
                    // Drops the first five characters, the length of "order", so "order12345"
                    // gives "12345".
                    orderId = message.substring(5);
                    result.cancel();
                    return true;
                } else if (TextUtils.equals(message, "领取代金券")) {
                    result.cancel();
                    return true;
                } else {
                    result.cancel();
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书校验失败时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                currentUrl = request.getUrl().toString();
                Logger.tag("充值中心").info("OverrideUrl: " + currentUrl);
                try {
                    if (currentUrl.startsWith("http") || currentUrl.startsWith("https")) {
                        Map<String, String> extraHeaders = request.getRequestHeaders();
                        if (extraHeaders == null) {
                            extraHeaders = new HashMap<>();
                        }
                        extraHeaders.put("Referer", ApiPaths.baseUrl);
                        view.loadUrl(currentUrl, extraHeaders);
                        return true;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If the launch throws, for example because no app handles the scheme, control
                    // falls through and returns false, so the WebView tries the URL itself.
                    Logger.tag("NET").error(e);
                }

                return false;
            }
        });

        webView.loadUrl(currentUrl);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置竖屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(ResourceIds.getLayoutId("kyzh_activity_pay_2"));
        container = findViewById(ResourceIds.getViewId("webView"));

        // The WebView is created in code and placed into the layout's container, not inflated from
        // XML.
        webView = WebViewUtils.createWebView(getBaseContext());
        WebViewUtils.attachToActivity(this, webView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        container.addView(webView, params);

        // Needs webView to be assigned already, because loadPayUrl ends by calling initWebView on
        // it.
        loadPayUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paySuccess) {
            // Runs on every destroy, including one caused by the user backing out. That case
            // reports the failure message.
            KyzhLib.getPayListener().success(orderId);
        } else {
            KyzhLib.getPayListener().error("支付失败");
        }
        // "Android" matches the name under which initWebView registered the JavaScript bridge.
        WebViewUtils.recycleWebView(this, webView, "Android");
    }

    public final void loadPayUrl() {
        String cpOrderId = getIntent().getStringExtra("orderid");
        String server = getIntent().getStringExtra("server");
        String money = getIntent().getStringExtra("money");
        String extinfo = getIntent().getStringExtra("extinfo");
        String charid = getIntent().getStringExtra("charid");
        String uid = AppConfig.smallList.getUid();
        String appid = AppConfig.appId;

        // The values are joined with no separator and hashed before URL encoding. For example, uid
        // "10", appid "7", server "3" and money "6" sign the string "10736".
        String ogString = uid + appid + server + money;
        String sign = CryptoUtils.md5(ogString);

        String tempUrl = ApiPaths.baseUrl;

        currentUrl = tempUrl + "?ct=sdkui&ac=pay";
        currentUrl += "&uid=" + Uri.encode(uid);
        currentUrl += "&appid=" + Uri.encode(appid);
        currentUrl += "&cporderid=" + Uri.encode(cpOrderId);
        currentUrl += "&serverid=" + Uri.encode(server);
        currentUrl += "&charid=" + Uri.encode(charid);
        currentUrl += "&extinfo=" + Uri.encode(extinfo);
        currentUrl += "&amount=" + Uri.encode(money);
        currentUrl += "&sign=" + sign;

        currentUrl += "&paycanal=android&sdk=2.0";

        Logger.tag("KyzhPayActivity").info("充值中心2.0 url: " + currentUrl);

        // Called last, so the WebView loads the fully built URL.
        initWebView();
    }
}
