/*
 * Shows one linked document, either the user agreement or the privacy policy, opened from the
 * consent screen with its address in the url intent extra. onCreate inflates the layout and calls
 * initWebView, which picks the title from words in the address. It then fetches the page on a
 * worker thread and loads its body into the WebView as base64 data. Links inside the page load in
 * the same WebView, and the confirm button only closes this screen, returning to the consent
 * screen beneath it.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/*
隐私弹框activity
 */
public class FusionPrivacyActivity2 extends Activity implements View.OnClickListener {
    /**
     * Host activity whose UI thread loads fetched content into the WebView.
     */
    protected Activity _appActivity;
    private FusionPrivacyWebView wvContent;
    private Button btnConfirm;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _appActivity = FusionSDK.getInstance().getAppActivity();

        CustomResourceMgmt customResourceMgmt = CustomResourceMgmt.getInstance(this);
        View root = customResourceMgmt.getLayout("jy_privacy_confirm_webview_layout2");
        setContentView(root);

        tvTitle = root.findViewWithTag("privacy_title");
        btnConfirm = root.findViewWithTag("privacy_confirm_btn");
        btnConfirm.setOnClickListener(this);
        wvContent = root.findViewWithTag("privacy_webview");

        initWebView();
    }

    @Override
    public void onClick(View view) {
        // Only closes this screen; consent is recorded only on the consent screen.
        if (view == btnConfirm) {
            finish();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // 适应屏幕
        WebSettings settings = wvContent.getSettings();
        // Lays the page out at screen width instead of a wide viewport and zooms out to fit, with
        // the horizontal scroll bar hidden below.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        wvContent.setHorizontalScrollBarEnabled(false);

        //设置链接覆盖方式
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Follows links inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });

        String linkUrl = getIntent().getStringExtra("url");
        // With no address there is nothing to show, so the screen closes at once.
        if(TextUtils.isEmpty(linkUrl)) {
            finish();
        }else {
            // "contract" is tested first, so an address containing both words gets the agreement
            // title; if neither word appears, the layout's own title stays.
            if(linkUrl.contains("contract")) {
                tvTitle.setText("用户协议");
            }else if(linkUrl.contains("privacy")) {
                tvTitle.setText("隐私保护政策");
            }

            getHttpsContent(linkUrl);
        }
    }

    /**
     * Same fetch as in FusionPrivacyActivity: the whole response is read on a worker thread and
     * delivered only through loadHtmlContent. The return value is always empty, and this screen
     * has no timeout, so on failure the WebView stays blank.
     */
    protected String getHttpsContent(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strContent = null;
                try {
                    Scanner s = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.toString());
                    s.useDelimiter("\\A");
                    if (s.hasNext()) {
                        strContent = s.next();
                    }
                    s.close();
                    loadHtmlContent(strContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (strContent != null) {
                    Log.i(this.getClass().toString() + "//getHttpsContent()", strContent);
                }
            }
        }).start();

        return "";
    }

    /**
     * Same trimming and newline conversion as FusionPrivacyActivity.loadHtmlContent, but with no
     * content checks, so any fetched text is shown, error pages included.
     */
    protected void loadHtmlContent(final String htmlContent) {
        //替换正文内容
        String newContent = htmlContent;
        if (htmlContent.indexOf("<body>") >= 0) {
            newContent = htmlContent.substring(htmlContent.indexOf("<body>"));
        }
        final String showContent = newContent.replaceAll("\n", "<br>");

        //加载网页内容
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String data = Base64.encodeToString(showContent.getBytes(), Base64.DEFAULT);
                wvContent.loadData(data, "text/html; charset=UTF-8", "base64");
            }
        });
    }

    /**
     * Back key disabled; the confirm button is the only way out.
     */
    @Override
    public void onBackPressed() {
        JyLog.w("-----FusionPrivacyActivity2 onBackPressed");
        // 取消返回按钮
    }
}
