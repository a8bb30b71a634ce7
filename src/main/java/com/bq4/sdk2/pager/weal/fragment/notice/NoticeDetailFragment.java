/*
 * Shows a single notice. It reads a Nav from the fragment arguments and builds a WebView in code
 * inside the layout's container. It then asks NoticeApi for the notice whose id the Nav carries.
 * On success it fills the title and time views and renders the notice body, which arrives
 * base64-encoded, as HTML through loadHtml. The WebView is created in onViewCreated and handed to
 * WebViewUtils.recycleWebView in onDestroyView, so the two calls bracket its life.
 */
package com.bq4.sdk2.pager.weal.fragment.notice;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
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
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.NoticeInfoBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.WebViewUtils;
import org.cocos2dx.lib.NoticeApi;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtil;


public class NoticeDetailFragment extends Fragment {
    /**
     * Created in code rather than inflated, so this field is the only handle loadHtml and
     * onDestroyView have on it.
     */
    public WebView webView;
    public FrameLayout webContainer;
    public TextView titleText;
    public TextView timeText;

    /**
     * Stores the Nav under the key "nav", which onViewCreated reads back. A fragment made with the
     * bare constructor has no arguments, and getArguments() would then return null there.
     */
    public static NoticeDetailFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_noticedetail"), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the fragment's view is already torn down. It releases the WebView
        // created in onViewCreated, which is a fresh one each time the view is made.
        WebViewUtils.recycleWebView(getActivity(), webView, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取导航信息
        final Nav nav = (Nav) getArguments().getSerializable("nav");

        // 实例titleView
        TitleView titleView = view.findViewById(ResourceIds.getViewId("titleView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nav decides what closing means: pop this fragment off the back stack when it was
                // pushed onto one, otherwise finish the whole activity.
                if (nav.getBack()) {
                    // 如果需要返回，就执行等同于返回的操作
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        titleView.setTitle(nav.getName(), ResourceIds.getColorId("kyzh_font_33"), true, false);

        // 获取标题和时间控件
        titleText = view.findViewById(ResourceIds.getViewId("tv1"));
        timeText = view.findViewById(ResourceIds.getViewId("tv2"));
        webContainer = view.findViewById(ResourceIds.getViewId("webView"));
        // The "webView" id names a FrameLayout placeholder, not a WebView. The real WebView is
        // created here, attached through WebViewUtils and added to fill the placeholder.
        webView = WebViewUtils.createWebView(getActivity());
        WebViewUtils.attachToActivity(getActivity(), webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);

        // The callbacks write into titleText, timeText and webView, so all three must be assigned
        // before this request is sent.
        NoticeApi.requestNoticeDetail(nav.getId(), new RequestListener<NoticeInfoBean.Data>() {
            @Override
            public void onSuccess(NoticeInfoBean.Data data) {
                titleText.setText(data.getTitle());
                timeText.setText(data.getTime());
                // The content field holds base64 text. NO_WRAP applies only to encoding, so
                // decoding here also accepts input with line breaks. The bytes become a String in
                // the platform default charset.
                byte[] decode = Base64.decode(data.getContent(), Base64.NO_WRAP);
                loadHtml(new String(decode));
            }

            @Override
            public void error(String error) {
                ToastUtil.show(error);
            }
        });
    }

    /**
     * Sets up the WebView each time it is called and then loads the given markup. The whole HTML
     * string is logged first.
     */
    public final void loadHtml(String originHtml) {
        Logger.tag("NoticeDetailFragment").info("显示的html：" + originHtml);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);

        //去掉缩放按钮
        settings.setBuiltInZoomControls(false);

        // LOAD_NO_CACHE makes resources referenced by the notice HTML come from the network on
        // every display.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Lets an HTTPS page load HTTP images, but no HTTP scripts.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Both overrides only call super, so alerts and titles behave as in a default
        // WebChromeClient.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView webView, String uri, String message, JsResult jsResult) {
                return super.onJsAlert(webView, uri, message, jsResult);
            }
        });

        // An SSL error makes the handler cancel, so an HTTPS resource with a bad certificate is
        // not loaded; other resources on the page are unaffected.
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returns the default result, so links keep the standard WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(view, request);
            }

        };
        webView.setWebViewClient(mWebViewClient);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);//设置不出现滚动条

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // With a null base URL, relative links in the notice HTML do not resolve against any site.
        // The markup is read as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, originHtml, "text/html", "utf-8", null);
    }
}
