/*
 * Drives two in-SDK web page activities under Robolectric. The game activity launches a page, and
 * open() reads the started intent and builds that activity from it. The test then acts for the
 * page's script, either by raising JS alerts through the view's WebChromeClient or by calling the
 * object registered as the "Android" JavaScript interface. Each test starts from a reset process
 * and a token of "T1", so that effects on static SDK state can be asserted afterwards, such as
 * AppConfig.sdkToken and FloatView's badge fields.
 */
package com.bq4.sdk2.pager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.GuestLoginListener;
import com.bq4.sdk2.webview.WebAppInterface;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import w1.FreshProcess;

/** The SDK's web pages: a test plays the page's part through the page's alert and bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final List<String> calls = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Static listener, cleared so that one left by an earlier test cannot record into this
        // test's calls.
        KyzhLib.logofflistener = null;
        // A non-empty token, so the logoff test can see it cleared to an empty string.
        AppConfig.sdkToken = "T1";
    }

    /** Starts the page the game asked for, as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the game started a different activity than the page asked for.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static void alert(WebView web, String message) {
        // The JsResult callback does nothing; idling the main looper then runs any work the client
        // posted before the test asserts.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(r -> { }));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logoffAlertLogsTheAccountOff() {
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            public void success() { calls.add("logoff"); }
            public void error(String msg) { calls.add("error " + msg); }
        });
        BrowserActivity.launch(game, "账号注销", "http://127.0.0.1/logoff");
        BrowserActivity page = open(game, BrowserActivity.class);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());

        alert(page.webView, "验证码错误");
        // An alert other than the success text goes to the listener's error() and leaves the page
        // open.
        assertTrue(!page.isFinishing());
        alert(page.webView, "注销成功");
        // The order in calls shows the error came first and success only after the second alert,
        // which also empties the token and finishes the page.
        assertEquals("[error 验证码错误, logoff]", calls.toString());
        assertEquals("", AppConfig.sdkToken);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeSetsTheBadge() {
        Bq4BrowserActivity.launch(game, "http://127.0.0.1/activity", "LANDSCAPE");
        Bq4BrowserActivity page = open(game, Bq4BrowserActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // The bridge is fetched by the name the page registered it under, so calling it directly
        // plays the page script's part.
        WebAppInterface bridge = (WebAppInterface) shadowOf(page.webView).getJavascriptInterface("Android");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());

        bridge.setBadge(true, "http://127.0.0.1/badge.png");
        // Idling first lets any posted work finish before FloatView's static badge fields are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(FloatView.badgeShow);
        assertEquals("http://127.0.0.1/badge.png", FloatView.badgeUrl);

    }
}
