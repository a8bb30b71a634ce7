/*
 * Shows a Nav's URL in a WebView that WebViewUtils creates and that is added to the layout's
 * container, titled first by the Nav name and then by the page title. Back handling steps through
 * the WebView history before closing the page, either by popping the back stack or by finishing
 * the activity according to nav.getBack(). The chrome client turns JavaScript alerts into toasts
 * or logout handling. The view client rewrites hosts in the test environment, hands non-http
 * schemes to the system and reloads http links itself with a Referer header. onDestroyView hands
 * the WebView back to WebViewUtils.
 */
package com.bq4.sdk2.pager.weal.fragment.ball;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ConfigApi;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.WebViewUtils;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.ApiPaths;
import org.cocos2dx.lib.AppConfig;

public class KyzhWebFragment extends Fragment {
    public FrameLayout webContainer;
    public WebView webView;
    public final String TAG = "KyzhWebFragment";
    /**
     * The current target URL. Each intercepted navigation overwrites it.
     */
    public String url;
    public Nav nav;

    public static KyzhWebFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        KyzhWebFragment fragment = new KyzhWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always reports the back press as consumed, whether it went back in history or closed the
     * page.
     */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_activity_browser"), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView was created through WebViewUtils, so it is returned there when the view is
        // torn down.
        WebViewUtils.recycleWebView(getActivity(), webView, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TitleView titleView = view.findViewById(ResourceIds.getViewId("titleView"));
        webContainer = view.findViewById(ResourceIds.getViewId("webView"));
        webView = WebViewUtils.createWebView(getActivity());
        WebViewUtils.attachToActivity(getActivity(), webView);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, lp);
        // Requires a Nav in the arguments, as newInstance provides. Without one, the getUrl call
        // fails.
        nav = (Nav) getArguments().getSerializable("nav");
        url = nav.getUrl();

        Logger.tag(TAG).info("访问的url：" + url);
        // For this one contact URL prefix, which already carries a query string, the SDK version
        // is appended as an extra parameter.
        if (url.startsWith("https://api.sdk-portal.example/?ct=sdk2023&ac=contact")) {
            url = url + "&version=" + AppConfig.sdkVersion;
        }

        // The close button behaves like back, stepping through page history first.
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        titleView.setTextColor(ResourceIds.getColorId("kyzh_font_33"));
        titleView.setText(nav.getName());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts double as a channel from the page. The exact logout-success text calls
                // handleLogout with null, meaning success. Other messages starting with the logout
                // prefix pass the message on as a failure. Everything else becomes a toast.
                // Cancelling the result and returning true suppresses the native alert dialog.
                if (message == null) {
                    result.cancel();
                    return true;
                }
                if (TextUtils.equals(message, "注销成功")) {
                    handleLogout(null);
                } else {
                    if (message.startsWith("注销")) {
                        handleLogout(message);
                    } else {
                        ToastUtil.show(message);
                    }
                }
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setTitle(title, ResourceIds.getColorId("kyzh_font_33"), true, false);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled rather than allowed to proceed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                url = request.getUrl().toString();
                Logger.tag("NET").verbose("重定向的url: " + url);
                if (ConfigApi.testEnvironment) {
                    // In the test environment, known hosts are swapped for the test hosts. Every
                    // literal "https" anywhere in the URL is also replaced with "http".
                    url = url.replace("apis.sdk-test.example", ApiPaths.testApiHost)
                            .replace("wwww.sdk-test.example", ApiPaths.testWebHost)
                            .replace("www.sdk-portal.example", ApiPaths.testWebHost).replace("https", "http");
                    Logger.tag("NET").verbose("重定向的url: （替换 apis.sdk-test.example -> " + ApiPaths.testApiHost + "）：" + url);
                }
                try {
                    // Non-http schemes are handed to the system as ACTION_VIEW. If no app handles
                    // the scheme, startActivity throws, the exception is logged, and returning
                    // false lets the WebView try the URL itself.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);

                        return true;
                    }
                    // For http links the WebView does the loading itself, reusing the request's
                    // headers with a Referer pointing at ApiPaths.baseUrl.
                    Map<String, String> extraHeaders = request.getRequestHeaders();
                    if (extraHeaders == null) {
                        extraHeaders = new HashMap<>();
                    }
                    extraHeaders.put("Referer", ApiPaths.baseUrl);
                    view.loadUrl(url, extraHeaders);
                    return true;
                } catch (Exception e) {
                    Logger.tag("NET").error(e);
                }
                return false;
            }

        });
        webView.loadUrl(url);
    }

    public final void closePage() {
        // A true back flag means this fragment was pushed onto the back stack, so it is popped;
        // otherwise the whole hosting activity closes.
        if (nav.getBack()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * An empty or null message means logout succeeded. Without a logoff listener, a failure is
     * shown as a toast and a success clears data and ends the process. With a listener, a success
     * clears data, notifies the listener and finishes all SDK activities, while a failure passes
     * the message to the listener's error callback.
     */
    public final void handleLogout(String message) {
        if (KyzhLib.logofflistener == null) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(message);
            } else {
                KyzhLib.cleanData();
                getActivity().finishAffinity();
                System.exit(0);
            }
        } else {
            // 空消息表示注销成功，否则为失败信息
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
