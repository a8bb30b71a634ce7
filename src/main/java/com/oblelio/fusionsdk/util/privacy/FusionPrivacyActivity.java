/*
 * Shows a privacy-consent screen and records the user's answer through FsLocalSaveHelper and
 * FusionSDK. For projects whose name starts with b or z the consent text is fetched from a remote
 * page; for all others it is built locally with links to contract and privacy addresses. onCreate
 * inflates the layout, hides the content, sets up the WebView and starts a two-second timer.
 * Content reaches refreshHtmlContent twice: directly from loadHtmlContent, and again from the
 * onPageFinished script through the local_obj bridge. The shared flag _isPageLoaded tells the
 * timer whether valid content arrived; if none did, or the content looks like an error, the screen
 * counts as confirmed and closes, and tapped links open FusionPrivacyActivity2.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
隐私弹框activity
 */
public class FusionPrivacyActivity extends Activity implements View.OnClickListener {
    /**
     * Host game activity from FusionSDK, used as context for saved settings and config lookups and
     * as the thread that loads data into the WebView; it is set in onCreate before anything reads
     * it.
     */
    protected Activity _appActivity;
    protected RelativeLayout layout;
    protected Button btnConfirm;
    protected Button btnRefuse;
    protected Button btnFirstLoading;
    protected RelativeLayout layoutTitle;
    protected TextView tvTitle;
    protected TextView tvContent;
    /**
     * Set true on the UI thread once content passes the checks; read by the timer thread in
     * setTimeOut to decide whether to give up and close.
     */
    protected boolean _isPageLoaded = false;
    protected FusionPrivacyWebView wvContent;

    /**
     * Saves the answer first. On true, control passes to FusionSDK.onPrivacyConfirm with the saved
     * init params and listener; on false, the saved listener gets a check_privacy result whose
     * isConfirm entry is the string "false", not a Boolean.
     */
    protected void setIsPrivacyConfirm(boolean isPrivacyConfirm) {
        FsLocalSaveHelper.getInstance().setIsPrivacyConfirm(_appActivity, isPrivacyConfirm);
        if (isPrivacyConfirm) {
            FusionSDK.getInstance().onPrivacyConfirm(_appActivity, FsLocalSaveHelper.getInstance().getFsInitParams(), FsLocalSaveHelper.getInstance().getFsListener());
        } else {
            FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("isConfirm", "false");
            fsListener.onCallFunctionResult("check_privacy", hashMap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initWebView, because the URL builders and loadHtmlContent use it.
        _appActivity = FusionSDK.getInstance().getAppActivity();
        _isPageLoaded = false;

        // Any failure while building the UI, such as a missing layout or tag, falls to the catch,
        // which records consent and closes so the game can continue.
        try {
            CustomResourceMgmt customResourceMgmt = CustomResourceMgmt.getInstance(this);
            View root = customResourceMgmt.getLayout("jy_privacy_confirm_webview_layout");
            setContentView(root);

            layout = root.findViewWithTag("privacy_content");
            btnConfirm = root.findViewWithTag("privacy_confirm_btn");
            btnRefuse = root.findViewWithTag("privacy_refuse_btn");
            btnFirstLoading = root.findViewWithTag("privacy_first_loading_btn");
            layoutTitle = root.findViewWithTag("privacy_title_layout");
            tvTitle = root.findViewWithTag("privacy_title_tv");

            btnConfirm.setOnClickListener(this);
            btnRefuse.setOnClickListener(this);

            // Content stays hidden until refreshHtmlContent accepts a page; the first-loading
            // button stays visible meanwhile.
            layout.setVisibility(View.GONE);

            wvContent = root.findViewWithTag("privacy_webview");
            initWebView();

            // The two-second fallback starts only after loading has begun.
            setTimeOut();
        } catch (Exception e) {
            e.printStackTrace();
            setIsPrivacyConfirm(true);

            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // finish only schedules the close, so setIsPrivacyConfirm still runs after it.
        if (view == btnConfirm) {
            finish();
            setIsPrivacyConfirm(true);
        } else if (btnRefuse == view) {
            setIsPrivacyConfirm(false);

            finish();
            // Ends the whole process once the refusal has been reported.
            System.exit(0);
        }
    }


    /**
     * Object exposed to page scripts as local_obj; onPageFinished calls showSource with the
     * rendered html, so the checks in refreshHtmlContent also run on what the WebView actually
     * shows.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            refreshHtmlContent(html);
        }
    }

    /**
     * Reads the whole response on a new thread and passes it to loadHtmlContent. The return value
     * is always an empty string, so results arrive only through that call.
     */
    protected String getHttpsContent(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strContent = null;
                // Any exception from reading or from loadHtmlContent lands in the catch and
                // nothing is shown, so the two-second timer later records consent and closes.
                try {
                    Scanner s = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.toString());
                    // \A matches only at the start of input, so next() returns the entire body as
                    // a single token.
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
     * Keeps text from the first <body> tag onward, turns each newline into <br>, then on the
     * host's UI thread loads it as base64 data and checks it at once. Example:
     * "<html><head>x</head><body>a\nb</body></html>" becomes "<body>a<br>b</body></html>".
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
                // Base64 keeps loadData from treating characters such as # or % in the text as URL
                // syntax.
                String data = Base64.encodeToString(showContent.getBytes(), Base64.DEFAULT);
                wvContent.loadData(data, "text/html; charset=UTF-8", "base64");

                // First check of this content; the onPageFinished script triggers a second check
                // after rendering.
                refreshHtmlContent(showContent);
            }
        });
    }

    /**
     * Enables JavaScript and the local_obj bridge, sends every tapped link to
     * FusionPrivacyActivity2, then starts loading either remote text or the built-in consent
     * message.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView() {
        //设置webview基本功能
        wvContent.getSettings().setJavaScriptEnabled(true);//支持js

        //设置本地调用对象及其接口
        wvContent.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        //设置链接覆盖方式
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empty addresses are ignored; returning true in every case keeps the WebView on
                // the consent page.
                if(!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(FusionPrivacyActivity.this, FusionPrivacyActivity2.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Wraps the rendered inner html in '<head>' and '</head>' and passes it to
                // showSource.
                super.onPageFinished(view, url);
                //加载完成后开始执行js，主要用来在js里获取html内容，然后调用本地接口解析html
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

        //开始获取及显示页面内容
        if(isZgameOrBgame()) {
            // The returned string is not used; content arrives later through loadHtmlContent.
            getHttpsContent(getUrl());
        }else {
            // The fixed text contains Chinese characters, which refreshHtmlContent requires before
            // it shows a page.
            loadHtmlContent("<html><head><title></title></head><body>" +
                    "为更好地为您提供与游戏相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可通过阅读<a href=\"" + getContractUrl() + "\">《用户协议》</a>和<a href=\"" + getPrivacyUrl() + "\">《隐私政策》</a>了解我们收集、使用、存储、分享个人信息的情况，以及对您个人隐私的保护措施。如您同意，请点击下方按钮【同意】接受我们的服务。</body></html>");
        }
    }

    /**
     * True when the lowercased project name starts with b or z. For example, "Zoo" gives true and
     * "W1game" gives false.
     */
    protected boolean isZgameOrBgame(){
        // 判断接入渠道，暂时使用接入方名字前缀区别
        String platform = FusionConfigHelper.getInstance().getPlatformTag(_appActivity);
        String projectName = FusionConfigHelper.getInstance().getProjectName();
        String lowerProjectName = projectName.toLowerCase();

        if(lowerProjectName.startsWith("b") || lowerProjectName.startsWith("z")) {
            return true;
        }

        return false;
    }

    /**
     * Picks a privacy path from the lowercased project name's prefix; other prefixes leave the
     * result empty. A non-empty privacyPrivacyUrl in the saved init params replaces it, with the
     * platform tag appended directly. So a custom value ending in "?platform=" and tag "gp" ends
     * in "?platform=gp".
     */
    protected String getPrivacyUrl(){
        // 判断接入渠道，暂时使用接入方名字前缀区别
        String platform = FusionConfigHelper.getInstance().getPlatformTag(_appActivity);
        String projectName = FusionConfigHelper.getInstance().getProjectName();
        String lowerProjectName = projectName.toLowerCase();

        String retUrl = "";

        // w1 is tested before w, since w1 names also start with w and would otherwise get the w
        // path.
        if(lowerProjectName.startsWith("w1")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/privacy/index.php?platform=" + platform;
        }else if(lowerProjectName.startsWith("w")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/privacy/?platform=" + platform;
        }else if(lowerProjectName.startsWith("m")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/privacy-policy.php?platform=" + platform;
        }

        String customPrivacyUrl = FsLocalSaveHelper.getInstance().getFsInitParams().privacyPrivacyUrl;
        if(!TextUtils.isEmpty(customPrivacyUrl)) {
            retUrl = customPrivacyUrl + platform;
            JyLog.i("------------------------------FusionPrivacyActivity custom privacyUrl = " + retUrl);
        }

        JyLog.i("------------------------------FusionPrivacyActivity getPrivacyUrl = " + retUrl);
        return retUrl;
    }

    /**
     * Same prefix rules and override as getPrivacyUrl, but with contract paths and
     * privacyContractUrl; the result becomes the user agreement link in the built-in text.
     */
    protected String getContractUrl(){
        // 判断接入渠道，暂时使用接入方名字前缀区别
        String platform = FusionConfigHelper.getInstance().getPlatformTag(_appActivity);
        String projectName = FusionConfigHelper.getInstance().getProjectName();
        String lowerProjectName = projectName.toLowerCase();

        String retUrl = "";
        if(lowerProjectName.startsWith("w1")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/contract/index.php?platform=" + platform;
        }else if(lowerProjectName.startsWith("w")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/contract/?platform=" + platform;
        }else if(lowerProjectName.startsWith("m")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/contract.php?platform=" + platform;
        }

        String customPrivacyUrl = FsLocalSaveHelper.getInstance().getFsInitParams().privacyContractUrl;
        if(!TextUtils.isEmpty(customPrivacyUrl)) {
            retUrl = customPrivacyUrl + platform;
            JyLog.i("------------------------------FusionPrivacyActivity custom contractUrl = " + retUrl);
        }

        JyLog.i("------------------------------FusionPrivacyActivity getContractUrl = " + retUrl);
        return retUrl;
    }


    /**
     * Judges content on the UI thread. It is an error if it has no CJK ideograph or contains "403
     * " or "404 ". Valid content sets _isPageLoaded and reveals the layout, unless it contains the
     * no-content marker, which also counts as an error. On error, if not already finishing,
     * consent is recorded and the screen closes; the isFinishing guard stops the second check from
     * closing again.
     */
    protected void refreshHtmlContent(final String htmlContent) {
        Log.i("网页内容", htmlContent);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean hasError = false;
                // For example, an English-only page fails the first test, and a Chinese page
                // showing "404 Not Found" fails the third.
                if(!isContainChinese(htmlContent) || htmlContent.contains("403 ") || htmlContent.contains("404 ")) {
                    hasError = true;
                }

                if(!hasError) {
                    // Set even when the no-content branch below then closes, so the timer does
                    // nothing afterward.
                    _isPageLoaded = true;

                    if (!htmlContent.contains("无内容")) {
                        layout.setVisibility(View.VISIBLE);//显示页面内容
                        btnFirstLoading.setVisibility(View.GONE);//去除默认加载按钮
                    }else {
                        hasError = true;
                    }
                }

                if(hasError && !isFinishing()) {
                    setIsPrivacyConfirm(true);

                    finish();
                }
            }
        });
    }

    /**
     * True if any character lies in the range U+4E00 to U+9FA5; an empty string gives false.
     */
    public boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * Builds the remote consent address: the lowercased project name as host prefix, a domain and
     * gather path chosen by first letter, then the platform tag and type=android.
     */
    protected String getUrl() {
        // 判断接入渠道，暂时使用接入方名字前缀区别
        String platform = FusionConfigHelper.getInstance().getPlatformTag(_appActivity);
        String projectName = FusionConfigHelper.getInstance().getProjectName();
        String lowerProjectName = projectName.toLowerCase();

        String gameNameContent = ".gameportal.example/gather/?platform=";
        // Same path as the default; only b names switch domain.
        if(lowerProjectName.startsWith("z")) {
            gameNameContent = ".gameportal.example/gather/?platform=";
        }else if(lowerProjectName.startsWith("b")) {
            gameNameContent = ".playhub.example/gather/?platform=";
        }
        String url = "http://" + projectName.toLowerCase() + gameNameContent + platform + "&type=" + "android";
        JyLog.i("------------------------------FusionPrivacyActivity url = " + url);
        return url;
    }

    /**
     * Sleeps two seconds on a new thread. If no valid content has set _isPageLoaded by then, it
     * records consent and closes on the UI thread. isFinishing skips this when the screen is
     * already closing, for example after a button tap.
     */
    protected void setTimeOut(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                    if(!_isPageLoaded) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                setIsPrivacyConfirm(true);

                                finish();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Not calling super makes the back key do nothing, so the user must answer with a button.
     */
    @Override
    public void onBackPressed() {
        JyLog.w("-----FusionPrivacyActivity onBackPressed");
        // 取消返回按钮
    }

    /**
     * Ignores its argument and returns false.
     */
    public static boolean checkIsPrivacySingle(Activity activity) {
        return false;
    }
}
