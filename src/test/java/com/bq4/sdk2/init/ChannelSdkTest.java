/*
 * Robolectric end-to-end tests of the channel SDK, driven from the game's MainActivity, with
 * GameServer recording each request by its ac key. Each test starts from cleared static state. It
 * then either launches plainly, which stops at the pact dialog, or launches with init already
 * done. Requests finish off the main thread, so tests poll with await, or sleep briefly and then
 * idle the main looper to run posted callbacks. The game listener's calls, AppConfig fields and
 * the dialogs' static references are the state the tests check.
 */
package com.bq4.sdk2.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static w1.FreshProcess.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobads.action.ActionManager;
import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.listener.InitListener;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.PayListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.listener.SmallUserInfoListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.google.gson.Gson;
import com.oblelio.fusionsdk.adapter.AdapterManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.AnalyticsEvent;

import layaair.game.browser.ConchJNI;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AlertHelper;
import org.cocos2dx.lib.ApiPaths;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.NoticeDialog;
import org.cocos2dx.lib.PopDialogWebView;
import org.cocos2dx.lib.PrivacyDialog;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.WebViewHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import report.EventDispatcher;
import server.ChannelApi;
import server.GameServer;
import server.LoginApi;
import server.Loopback;
import server.UserCentreApi;
import w1.FreshProcess;
import w1.FunsionSdkUtils;
import w1.MainActivity;

/**
 * The channel SDK's start-up jobs from the game's MainActivity: the fusion SDK's init reaching
 * KyzhLib.init against the game server stand-in, the pact and notice dialogs, role report, the
 * exit dialog, the float ball, the crash log and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /** The game listener's calls, as "name[args]". */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void freshProcess() throws Exception {
        // Order matters: process state first, then the server, then Loopback, so nothing recorded
        // by an earlier test is seen.
        FreshProcess.reset();
        GameServer.reset();
        Loopback.start();
    }

    private void launch() {
        controller = FreshProcess.launch(calls);
        game = controller.get();
    }

    private void launchInitialized() throws Exception {
        // Used by tests that need init finished before they begin, such as role report, exit and
        // logout.
        controller = FreshProcess.launchInitialized(calls);
        game = controller.get();
    }

    /** The state a login leaves: the SDK token and the chosen small account, ball allowed. */
    private static void loggedIn() {
        // Later calls read these fields. Role report sends small-token as the role's key and
        // sdk-token as the form token.
        AppConfig.sdkToken = "sdk-token";
        AppConfig.payEnabled = true;
        AppConfig.smallList = new Gson().fromJson("{\"uid\":\"s1\",\"token\":\"small-token\",\"user_name\":\"小号1\"}",
                SmallBean.Data.Small_list.class);
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this idle the click listener would not yet have run when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showing(AlertDialog dialog) {
        // Checks for null first, because the static dialog references stay null until their
        // dialogs are built.
        return dialog != null && dialog.isShowing();
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock, running every delayed post that falls due
        // within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int requests(String ac) {
        // Counts received requests whose ac key matches, for example "config" or "roleInfo".
        return (int) GameServer.received.stream().filter(r -> r.key.equals(ac)).count();
    }

    private static String role(String name) throws Exception {
        // Role JSON as the game submits it; only the name varies between calls.
        return new JSONObject().put("type", 1).put("role_id", "r9").put("role_name", name).put("role_level", 30)
                .put("power", "1200").put("server_id", 3).put("server_name", "三服").toString();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Dispatched as real touch events, a DOWN then an UP 50 ms later at (5, 5), so views that
        // react in onTouchEvent see a tap, not only click listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void initAsksTheServerShowsPactThenNoticeAndTheGameGetsInitSuccess() throws Exception {
        launch();
        // The config request goes out before the pact dialog shows, and init success waits for
        // both dialogs.
        await(() -> showing(AlertHelper.dialog));
        GameServer.Request config = GameServer.last("config");
        assertEquals("CHANNEL_APP_ID", config.form.get("appid"));
        assertFalse(calls.contains("onInitSuccess"));

        // Accepting stores consent, so the pact is not shown again, and lets the notice follow.
        click(AlertHelper.dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(ConfigStore.shouldShowPrivacy());
        await(() -> showing(NoticeDialog.dialog));
        assertFalse(calls.contains("onInitSuccess"));
        // the SDK's web views load no plain-HTTP content into secure pages
        ViewGroup notice = NoticeDialog.dialog.findViewById(ResourceIds.getViewId("webView"));
        // The notice's container holds its WebView as its first child. Both it and the shared
        // helper WebView must never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) notice.getChildAt(0)).getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, WebViewHelper.getWebView().getSettings().getMixedContentMode());
        // Clicking the tv3 view closes the notice, and only then does the game get onInitSuccess.
        NoticeDialog.dialog.findViewById(ResourceIds.getViewId("tv3")).performClick();
        await(() -> calls.contains("onInitSuccess"));
        assertTrue(AppConfig.loginEnabled);
        assertTrue(FunsionSdkUtils.isSdkInitSucc());

        // a second init gives no second request and no second callback
        int configRequests = requests("config");
        // A second init through the adapter. The sleep gives any background request time to reach
        // the server before counting.
        AdapterManager.getAdapter().initSDK(game);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(configRequests, requests("config"));
        // Exactly one onInitSuccess over both inits.
        assertEquals(1, calls.stream().filter("onInitSuccess"::equals).count());
    }

    @Test
    public void noChannelApiAddressReportsInitFailed() throws Exception {
        // With an empty base URL there is no address to call, so init fails with codes 2 and -1
        // and no dialog stays open.
        ApiPaths.baseUrl = "";
        launch();
        await(() -> calls.contains("onInitFailed[2, -1, ---初始化失败]"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusingThePactEndsTheGame() throws Exception {
        launch();
        await(() -> showing(AlertHelper.dialog));
        // Refusing asks the process to exit with status 0, which exitStatus captures. Consent
        // stays unrecorded, so the pact would show again.
        assertEquals(0, FreshProcess.exitStatus(() -> click(AlertHelper.dialog, DialogInterface.BUTTON_NEGATIVE)));
        assertTrue(ConfigStore.shouldShowPrivacy());
        assertFalse(calls.contains("onInitSuccess"));
    }

    @Test
    public void configFailureReportsInitFailedAndLoginAndPayAreRefused() throws Exception {
        ChannelApi.configs.clear(); // the server does not know the game's app id
        launch();
        await(() -> calls.contains("onInitFailed[2, -1, ---初始化失败]"));
        // No pact dialog is built when config fails, so its static reference stays null.
        assertNull(AlertHelper.dialog);

        // Login after a failed init is refused with the same 2 and -1 codes and a fixed message.
        AdapterManager.getAdapter().login(game, "");
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onLoginFailed") && c.endsWith(", 2, -1, 初始化失败或初始化未完成，无法执行登录操作！]")));
        List<String> paid = new CopyOnWriteArrayList<>();
        KyzhLib.startPay(game, "bill1", "3", "6", "r9", "", new PayListener() {
            @Override
            public void success(String billno) {
                paid.add(billno);
            }

            @Override
            public void error(String msg) {
                paid.add(msg);
            }
        });
        // Pay posts its toast to the main looper, so idle shows it before the read. Neither
        // listener method is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在初始化，请等待", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isEmpty());
        // Drains every started activity, so none of them, not only the latest, is the pay screen.
        for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains("KyzhPayActivity"));
        }
    }

    @Test
    public void initStartsTheTrackerWhichReportsARegistrationAndACoinTopUp() throws Exception {
        launchInitialized();
        // Init also starts the conversion tracker, whose getTransInfoId is 10001.
        assertTrue(KyzhLib.baiduInited);
        assertEquals(10001L, ActionManager.getInstance().getTransInfoId());
        // Drops start-up events so the list holds only this test's.
        EventDispatcher.clear();
        // Registers sms1 as a sent code for that phone, so the phone-code login succeeds and leads
        // to one REGISTER event.
        LoginApi.sms.put("sms1", new String[]{"13900139000", "123456"});
        AccountApi.loginByPhoneCode("13900139000", "123456", "sms1", new RequestListener<LoginBean.Data>() {
            public void onSuccess(LoginBean.Data data) { }
            public void error(String msg) { }
        });
        // The tracker's event arrives after the login response off the main thread, hence the
        // await.
        await(() -> EventDispatcher.getEvents().size() == 1);
        // Opens a coin top-up page in the in-app browser, then calls its JavaScript bridge named
        // android the way the page would.
        BrowserActivity.launch(game, "平台币充值", GameServer.start() + "?ct=sdkui&ac=coinPay&order=1");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((BrowserActivity.PayBridge) shadowOf(page.webView).getJavascriptInterface("android")).h5pay("{\"money\":6}");
        List<String> sent = new ArrayList<>();
        // Type and JSON data of each event, in dispatch order.
        for (AnalyticsEvent e : EventDispatcher.getEvents()) sent.add(e.getType() + " " + e.getData());
        // the tracker's own start events come with the first screen opened after it is up
        assertEquals("[REGISTER {\"audience_type\":0,\"method\":\"sdkPhone\"}, ACTIVATE_APP {}, START_APP {},"
                + " PURCHASE {\"purchase_money\":6}]", sent.toString());
        // Index 1 is the second log line under each tag. The purchase also shows in the logs
        // tagged GameReportHelper and TurboAgent.
        assertEquals("purchase 6 ¥ via sdk true", ShadowLog.getLogsForTag("GameReportHelper").get(1).msg);
        assertEquals("pay 6.0", ShadowLog.getLogsForTag("TurboAgent").get(1).msg);
    }

    @Test
    public void roleReportReachesTheServerButTheLordRoleIsNotSent() throws Exception {
        launchInitialized();
        loggedIn();
        // This role name is not sent: after a wait and an idle, there is still no roleInfo
        // request.
        FunsionSdkUtils.submitGameRoleInfo(role("主公"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests("roleInfo"));

        FunsionSdkUtils.submitGameRoleInfo(role("赵云"));
        // roles is keyed by the small account's token, which loggedIn sets.
        await(() -> ChannelApi.roles.containsKey("small-token"));
        JSONObject role = ChannelApi.roles.get("small-token");
        assertEquals("赵云", role.getString("role_name"));
        // server_id was submitted as the number 3 and arrives as the string "3".
        assertEquals("3", role.getString("server_id"));
        assertEquals("三服", role.getString("server_name"));
        assertEquals("sdk-token", GameServer.last("roleInfo").form.get("token"));
    }

    @Test
    public void backShowsTheSdkExitDialogAndConfirmEndsTheGame() throws Exception {
        launchInitialized();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // First back press: the exit dialog shows. tv2 dismisses it, and the game keeps running.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", ((TextView) dialog.findViewById(ResourceIds.getViewId("tvContent"))).getText().toString());
        dialog.findViewById(ResourceIds.getViewId("tv2")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Second press: tv3 confirms. The game gets onExitSuccess, finishes, and asks the process
        // to exit with status 0.
        assertEquals(0, FreshProcess.exitStatus(() -> again.findViewById(ResourceIds.getViewId("tv3")).performClick()));
        assertTrue(calls.contains("onExitSuccess"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void floatBallShowsAfterLoginAndOpensItsPopupOrTheUserCentre() throws Exception {
        launchInitialized();
        // A resume before login does not create the ball.
        controller.pause().resume();
        idleFor(200);
        assertNull(FloatView.getInstance());

        loggedIn();
        // The account behind the SDK token, holding 120 coins, is what the popup page shows.
        LoginApi.Account hero = LoginApi.open("hero", "pw");
        LoginApi.tokens.put(AppConfig.sdkToken, hero);
        UserCentreApi.wallet(hero).coin = 120;
        controller.pause().resume();
        idleFor(200);
        FloatView ball = FloatView.getInstance();
        // The ball is attached to the activity's decor view.
        assertSame(game.getWindow().getDecorView(), ball.getParent());
        idleFor(1100); // the first popup is built hidden and closed after a second
        assertFalse(PopDialogWebView.isPopupShowing());

        // One tap opens the popup and loads a page whose body shows the account name and coin
        // balance; a second tap closes it.
        tap(ball);
        assertTrue(PopDialogWebView.isPopupShowing());
        URL popup = new URL(shadowOf(WebViewHelper.WebViewHolder.webView).getLastLoadedUrl());
        assertTrue(new String(popup.openStream().readAllBytes(), StandardCharsets.UTF_8).contains("hero：平台币 120，绑定币 0"));
        tap(ball);
        assertFalse(PopDialogWebView.isPopupShowing());

        // With littlePop set to 1, a tap on the ball opens the KyzhWealActivity screen instead of
        // the popup.
        AppConfig.config = new Gson().fromJson("{\"littlePop\":1,\"floatball\":true}", Config.Data.class);
        while (shadowOf(game).getNextStartedActivity() != null) {
            // drop the screens start-up opened
        }
        tap(ball);
        assertEquals(KyzhWealActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashLogSavedByTheHandlerIsUploadedAtTheNextStartThenRemoved() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // deInit first, so init installs its crash handler in front of the test's recorder and
        // passes each error on to it.
        KyzhSdk.deInit();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        KyzhSdk.init(RuntimeEnvironment.getApplication());
        // Calls the installed handler directly instead of crashing a thread. It saves the trace
        // under CRASH_LOG and then calls the previous handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ConfigStore.getString(ConfigStore.CRASH_LOG, "").contains("boom"));
        assertEquals("boom", passedOn.get(0).getMessage());

        launchInitialized();
        // At the next initialized start the saved log is uploaded once, and the stored entry is
        // emptied.
        await(() -> ConfigStore.getString(ConfigStore.CRASH_LOG, "").isEmpty());
        assertEquals(1, ChannelApi.crashLogs.size());
        assertTrue(ChannelApi.crashLogs.get(0).contains("IllegalStateException: boom"));
    }

    @Test
    public void logoutInGameReachesTheGamesLogoutSuccess() throws Exception {
        launchInitialized();
        loggedIn();
        FunsionSdkUtils.submitGameRoleInfo(role("赵云"));
        await(() -> ChannelApi.roles.containsKey("small-token"));

        // Logout clears the token and the small account, reloads the game page by script, and
        // reports onLogoutSuccess.
        FunsionSdkUtils.logOut("{}");
        await(() -> calls.contains("onLogoutSuccess"));
        assertEquals("", AppConfig.sdkToken);
        assertNull(AppConfig.smallList);
        assertEquals("window.location.reload()", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
    }

    @Test
    public void gameApiShowsThePactAssetAndAnswersSmallUserInfoAndNoticeIdFromTheServer() throws Exception {
        // Stays at the start-up pact dialog, so the pact dialog the game asks for opens on top of
        // it.
        launch();
        await(() -> showing(AlertHelper.dialog));
        List<String> got = new CopyOnWriteArrayList<>();
        KyzhLib.showGamePactDialog(game, new InitListener() {
            @Override
            public void success() {
                got.add("agreed");
            }

            @Override
            public void error() {
                got.add("refused");
            }
        });
        ArrayList<View> views = new ArrayList<>();
        // Finds views by text. The first match holds the agreement wording, and the last match is
        // clicked to agree.
        PrivacyDialog.dialog.getWindow().getDecorView().findViewsWithText(views, "同意", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((TextView) views.get(0)).getText().toString().contains("请仔细阅读《用户协议》与《隐私政策》"));
        views.get(views.size() - 1).performClick();
        assertEquals(Arrays.asList("agreed"), got);
        // Agreeing here records consent, as the start-up dialog does, and calls success.
        assertFalse(ConfigStore.shouldShowPrivacy());

        // Then start-up is finished normally to reach init success.
        click(AlertHelper.dialog, DialogInterface.BUTTON_POSITIVE);
        await(() -> showing(NoticeDialog.dialog));
        NoticeDialog.dialog.findViewById(ResourceIds.getViewId("tv3")).performClick();
        await(() -> calls.contains("onInitSuccess"));
        loggedIn();
        got.clear();
        KyzhLib.getSmallUserInfo(new SmallUserInfoListener() {
            @Override
            public void success(SmallUserBean.Data data) {
                got.add("small");
            }

            @Override
            public void error(String msg) {
                got.add(msg);
            }
        });
        KyzhLib.noticeID(game, new NoticeListener() {
            @Override
            public void success() {
                got.add("notice");
            }

            @Override
            public void error(String msg) {
                got.add(msg);
            }
        });
        // Both requests run in the background, so this waits until both listeners have answered.
        await(() -> got.size() == 2);
        assertTrue(got.containsAll(Arrays.asList("small", "notice")));
        // The small-account request sends the small account's token.
        assertEquals("small-token", GameServer.last("smallUserInfo").form.get("small_token"));
        // getLoginStatus returns the SDK token while logged in.
        assertEquals("sdk-token", KyzhLib.getLoginStatus());
        // getGUID gives the same value on repeated calls.
        assertEquals(KyzhLib.getGUID(), KyzhLib.getGUID());
    }
}
