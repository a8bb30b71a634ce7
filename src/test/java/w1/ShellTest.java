/*
 * Tests the game shell from MainActivity's launch on: window and locale set-up, the splash and SDK
 * splash screens, the update result codes, the no-network dialog and the log dialog. It also
 * covers force-update checks, calls the game makes through JSBridge and FunsionSdkUtils, SDK login
 * and logout, and Sentry tagging. setUp clears the SDK statics through FreshProcess, the config
 * overrides, the engine, bridge and update statics, and the dialogs, then restarts GameServer
 * through Loopback. Most tests launch through start and then run the main looper with idle or
 * idleFor, because posted and delayed work runs only when the test idles it. lastCallback reads
 * answers to the game from ExportJavaFunction.callbacks, and awaitRequest finds requests by text.
 */
package w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.w1.R;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.privacy.FusionPrivacyActivity;

import io.sentry.Sentry;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import server.Loopback;

/**
 * The game shell's jobs, from MainActivity's launch on. FusionSDK.init finds the channel adapter:
 * the first launch opens the SDK's privacy screen, and consent hands over to the shell's start-up
 * and to the channel's init, whose outcome these tests leave to the channel SDK's own tests. Every
 * server setting points at the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        // Must run before Loopback.start, which puts StatUrl into these overrides; clearing them
        // afterwards would drop it.
        config.overrides.clear();
        GameServer.reset();
        Loopback.start();
        GameEngine.reset();
        ConchJNI.scripts.clear();
        ExportJavaFunction.callbacks.clear();
        AutoUpdateAPK.reset();
        MainActivity.mSplashDialog = null;
        // The log dialog is off unless a test turns it on through the meta-data.
        MainActivity.isDefaultShowLogDialog = false;
        LogDialog.mLogDialog = null;
    }

    @After
    public void tearDown() throws Exception {
        // Leaves no SDK statics behind for the next test class.
        FreshProcess.reset();
    }

    private static void idle() {
        // Runs every task that is due now, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the looper clock forward by ms, running the delayed tasks that fall due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Launches MainActivity and agrees on the privacy screen that the SDK opens at its first init
     * (later ones go on by themselves); the update answer is still posted.
     */
    private static ActivityController<MainActivity> start() {
        // Cleared so that the check below sees only this launch's splash dialog.
        MainActivity.mSplashDialog = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Still null after setup means the privacy screen is waiting for consent; a splash dialog
        // means consent was already saved and start-up went on.
        if (MainActivity.mSplashDialog == null) {
            privacyButton(controller.get(), "privacy_confirm_btn").performClick();
        }
        return controller;
    }

    /** A button of the privacy screen that FusionSDK.init started from game. */
    private static View privacyButton(Activity game, String tag) {
        // Takes the next started intent from the game activity, which must be the privacy
        // screen's.
        Intent check = shadowOf(game).getNextStartedActivity();
        assertEquals(FusionPrivacyActivity.class.getName(), check.getComponent().getClassName());
        return Robolectric.buildActivity(FusionPrivacyActivity.class, check).setup().get().getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The last alert dialog shown with this title: the channel's init spinner may stand above it. */
    private static AlertDialog alert(String title) {
        // The loop checks every shown dialog, so the last match wins.
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into "null", so dialogs without a title never
            // match.
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /** "key body" of the first request the game server stand-in got that contains part. */
    private static String awaitRequest(String part) throws InterruptedException {
        // Up to 100 rounds of 50 ms, that is 5 s. Each round searches the text "key body" of every
        // received request; on a timeout the error lists all of them.
        for (int i = 0; i < 100; i++) {
            for (GameServer.Request request : GameServer.received) {
                if ((request.key + " " + request.body).contains(part)) {
                    return request.key + " " + request.body;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(part + " not in " + GameServer.received);
    }

    private static JSONObject lastCallback(String method) throws Exception {
        // The list is locked while it is scanned from newest to oldest.
        synchronized (ExportJavaFunction.callbacks) {
            for (int i = ExportJavaFunction.callbacks.size() - 1; i >= 0; i--) {
                String[] call = ExportJavaFunction.callbacks.get(i);
                // Only callbacks to FunsionSdkUtils for this method count; call[2] is their JSON
                // payload.
                if (call[0].equals("FunsionSdkUtils") && call[1].equals(method)) {
                    return new JSONObject(call[2]);
                }
            }
        }
        return null;
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the first item of the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void launchSetsWindowLocaleAndLogDialogFromMetaData() {
        // The plain builder without start, so the privacy screen is left open for the refusal
        // below.
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = act.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The app forces zh_CN both as the JVM default and in its resources' configuration.
        assertEquals(new Locale("zh", "CN"), Locale.getDefault());
        assertEquals(new Locale("zh", "CN"), act.getResources().getConfiguration().locale);
        assertSame(act, MainActivity.s_oActivityInstance);
        assertSame(act, JSBridge.mMainActivity);
        // No log dialog, since isDefaultShowLogDialog is false and the meta-data is not set yet.
        assertNull(LogDialog.mLogDialog);
        // refusing on the SDK's privacy screen ends the game
        View refuse = privacyButton(act, "privacy_refuse_btn");
        // Refusing ends the process with status 0 and finishes the game activity.
        assertEquals(0, FreshProcess.exitStatus(refuse::performClick));
        assertTrue(act.isFinishing());

        // With is_show_log_dialog set in the package's meta-data, the next launch shows the log
        // dialog once the looper runs.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData
                .putBoolean("is_show_log_dialog", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(LogDialog.mLogDialog.isShowing());
        assertTrue(LogDialog.mLogDialog._textView.getText().toString().startsWith("日志记录"));
    }

    @Test
    public void splashShowsTipsAndColoursOffersRebootAndHidesIntoLogin() throws Exception {
        MainActivity act = start().get();
        // The SDK splash activity is started first, with the splash dialog over the game.
        assertEquals(SdkSplashActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        View root = splash.getWindow().getDecorView();
        TextView tips = root.findViewWithTag("tipsView");
        JSBridge.setTips(new JSONArray("[\"a\",\"b\"]"));
        // The progress is shown as a whole percent, cut and not rounded: 42.7 shows as 42.
        JSBridge.loading(42.7);
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#0000ff");
        JSBridge.showTextInfo(false);
        idle();
        assertEquals("加载资源,a(42%)", tips.getText().toString());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) root.findViewWithTag("layout").getBackground()).getColor());
        // showTextInfo(false) makes the tips INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tips.getVisibility());
        // Two seconds of looper time move the tips on to the next entry, b.
        idleFor(2000);
        assertEquals("加载资源,b(42%)", tips.getText().toString());
        // The back key is consumed and the splash stays up.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isShowing());

        View reboot = root.findViewWithTag("btnReboot");
        assertEquals(View.GONE, reboot.getVisibility());
        // The reboot button shows only after a further 8 s of looper time.
        idleFor(8000);
        assertEquals(View.VISIBLE, reboot.getVisibility());
        // Reboot starts MainActivity again in a new task and kills its own process, which
        // Robolectric records.
        reboot.performClick();
        Intent relaunch = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        JSBridge.hideSplash();
        idleFor(3000); // the dismissal comes before the splash's own 3 s timer, on a plain thread
        assertFalse(splash.isShowing());
        // canSdkLogin is set once the splash is hidden.
        assertTrue(splash.canSdkLogin);
        // Real time, not looper time: waits out the splash's 3 s plain-thread timer, then runs
        // what it posted, which shows the loading view.
        Thread.sleep(3500);
        idle();
        assertEquals(View.VISIBLE, root.findViewWithTag("loading").getVisibility());
    }

    @Test
    public void sdkSplashFadesTheImageAndCloses() {
        // start-up steps the whole 2 s fade through the window's frames
        Activity splash = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        // The activity's layout; its first child is the image whose fade must have ended.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0).getAnimation().hasEnded());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateResultOneLoadsEngineWithGameUrlAndReportsStats() throws Exception {
        // This override is passed to the game as a window script.
        config.overrides.put("CMD_LOG_SERVER_IP", "127.0.0.1");
        ActivityController<MainActivity> controller = start();
        MainActivity act = controller.get();
        // The update answer is still posted, so the engine loads only once the looper runs.
        assertFalse(act.isEngineLoad);
        idle();
        assertTrue(act.isEngineLoad);
        // The game URL and the localize option the engine gets from the config.
        assertEquals("http://cdn.example/w1/apprelease.html", GameEngine.options.get("gameUrl"));
        assertEquals("false", GameEngine.options.get("localize"));
        assertEquals(Arrays.asList("set_runtime_proxy", "init(5)"), GameEngine.calls);
        assertTrue(ConchJNI.g_bInitialized);
        // The scripts set isAutoLocalServer and pass the CMD_LOG_SERVER_IP override on to the
        // game.
        assertEquals(Arrays.asList("window['isAutoLocalServer']=true", "window['CMD_LOG_SERVER_IP']='127.0.0.1'"), ConchJNI.scripts);
        // Pause and resume are forwarded to the engine after its init calls.
        controller.pause().resume();
        assertEquals(Arrays.asList("set_runtime_proxy", "init(5)", "onPause", "onResume"), GameEngine.calls);

        String activation = awaitRequest("state=activation");
        // The activation stat comes first, with a device_cpid of fs3_4_ followed by 32 word
        // characters; start_loadjs comes later.
        assertTrue(activation, activation.matches("stat/beforeReg channel_name=w1&device_cpid=fs3_4_\\w{32}&platform_id=w1&state=activation"));
        awaitRequest("state=start_loadjs");
    }

    @Test
    public void updateResultThreeExitsNinetyNineWaitsOtherFinishes() {
        // Result 99 means wait: the engine is not loaded and the activity does not finish.
        AutoUpdateAPK.result = 99;
        MainActivity waiting = start().get();
        idle();
        assertFalse(waiting.isEngineLoad || waiting.isFinishing());

        // Result 2 finishes the activity without loading the engine.
        AutoUpdateAPK.result = 2;
        MainActivity refused = start().get();
        idle();
        assertFalse(refused.isEngineLoad);
        assertTrue(refused.isFinishing());

        // Result 3 calls System.exit(0).
        AutoUpdateAPK.result = 3;
        assertEquals(0, FreshProcess.exitStatus(() -> {
            start();
            idle();
        }));
        // s_oActivityInstance is the last launched activity, the one that exited.
        assertFalse(MainActivity.s_oActivityInstance.isEngineLoad);
    }

    @Test
    public void noNetworkAsksForSettingsAndChecksAgainOnReturn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the launch asks for network settings instead of loading the
        // engine.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity act = start().get();
        idle();
        assertFalse(act.isEngineLoad);
        AlertDialog dialog = alert("连接失败，请检查网络");
        // Each call takes one entry from the queue, so the loop empties it and the next read gets
        // the settings request.
        while (shadowOf(act).getNextStartedActivityForResult() != null) {
            // drop the splash activity
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the wireless settings for a result.
        Intent settings = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Returning from settings with the network back runs the check again, and the engine
        // loads.
        shadowOf(act).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertTrue(act.isEngineLoad);

        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = start().get();
        // On the same dialog, the negative button finishes the activity.
        alert("连接失败，请检查网络").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void logDialogShowsAppendsCopiesClearsAndCloses() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The flag 1 shows the dialog; each log entry is followed by a blank line.
        JSBridge.showLogDialog("{\"is_show_log_dialog\":1,\"log\":\"first\"}");
        idle();
        LogDialog dialog = LogDialog.mLogDialog;
        assertTrue(dialog.isShowing());
        // The dialog's window is 70% opaque.
        assertEquals(0.7f, dialog.getWindow().getAttributes().alpha, 0.001f);
        Thread js = new Thread(() -> JSBridge.appendLogDialog("second")); // JS calls on its own thread
        js.start();
        js.join();
        assertEquals("first\n\n", dialog._textView.getText().toString()); // views change on the UI thread
        idle();
        // After idle, the posted append has run and the second entry follows the first.
        assertEquals("first\n\nsecond\n\n", dialog._textView.getText().toString());
        dialog._btnCopy.performClick();
        // Copy puts the whole text on the clipboard and confirms with a toast.
        assertEquals("first\n\nsecond\n\n", clipboard());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        dialog._btnClear.performClick();
        assertEquals("", dialog._textView.getText().toString());
        dialog._btnClose.performClick();
        assertFalse(dialog.isShowing());

        // Returns 1 and shows the dialog again with the resource error's log text.
        assertEquals(1, JSBridge.showLoadAppResErrMsg("{\"log\":\"res failed\"}"));
        idle();
        assertTrue(dialog.isShowing());
        assertTrue(dialog._textView.getText().toString().contains("res failed"));
        // The flag 0 hides the dialog.
        JSBridge.showLogDialog("{\"is_show_log_dialog\":0}");
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forceUpdateDccOnFirstRunNewApkOrWhenTheGameAsks() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.content.pm.PackageInfo installed = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName());
        installed.lastUpdateTime = 1000L;
        // The first check returns 1 and a repeated check returns 0 while lastUpdateTime stays
        // 1000. setForceUpdateDcc makes the next check 1. A new time of 2000 gives 1 once, then 0.
        assertEquals(1, JSBridge.checkForceUpdateDcc());
        assertEquals(0, JSBridge.checkForceUpdateDcc());
        FunsionSdkUtils.setForceUpdateDcc("{}");
        assertEquals(1, JSBridge.checkForceUpdateDcc());
        installed.lastUpdateTime = 2000L;
        assertEquals(1, JSBridge.checkForceUpdateDcc());
        assertEquals(0, JSBridge.checkForceUpdateDcc());
    }

    @Test
    public void callFunctionOpensWebsiteCopiesUidAndTellsLanguageOnceEngineLoaded() throws Exception {
        MainActivity act = start().get();
        String language = "{\"func_name\":\"getDeviceLanguage\"}";
        // Before the engine is loaded, the call returns an empty string and sends no callback.
        assertEquals("", FunsionSdkUtils.callFunction(language));
        assertNull(lastCallback("callFunction"));
        idle();
        // Empties the started-activity queue so the next read is the browser intent.
        while (shadowOf(act).getNextStartedActivity() != null) {
            // drop the splash activity
        }

        // Once the engine is loaded, the answer arrives as a callback while the return value stays
        // empty.
        assertEquals("", FunsionSdkUtils.callFunction(language));
        JSONObject answer = lastCallback("callFunction");
        assertEquals("getDeviceLanguage", answer.getString("func_name"));
        // the device's language (Robolectric's en), not the zh the app forces on itself
        assertEquals("en", answer.getString("language"));

        FunsionSdkUtils.callFunction("{\"func_name\":\"openWebsite\",\"url\":\"http://site.example/news\"}");
        // openWebsite starts an ACTION_VIEW intent for the given URL.
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://site.example/news", web.getDataString());

        FunsionSdkUtils.callFunction("{\"func_name\":\"copyUidToApp\",\"uid\":\"u42\"}");
        // copyUidToApp puts the uid on the clipboard.
        assertEquals("u42", clipboard());
    }

    @Test
    public void rewardVideoAnswersAfterFiveSeconds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        FunsionSdkUtils.showRewardVideo("{\"ad_id\":\"7\"}");
        idle();
        // The toast ends with the requested ad id.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("adId = 7"));
        // Waits up to 200 × 50 ms = 10 s for the answer, which comes about five seconds after the
        // request.
        for (int i = 0; i < 200 && lastCallback("showRewardVideo") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        JSONObject answer = lastCallback("showRewardVideo");
        assertEquals("7", answer.getString("ad_id"));
        assertEquals("true", answer.getString("ad_info"));
        // After answering, adId goes back to "0".
        assertEquals("0", FunsionSdkUtils.adId);
    }

    @Test
    public void supportedMethodsAndVersions() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // isSupportMethod answers with the strings "true" and "false", not booleans.
        assertEquals("true", FunsionSdkUtils.isSupportMethod("isSdkInitSucc"));
        assertEquals("false", FunsionSdkUtils.isSupportMethod("noSuchMethod"));
        // The version code and name come from the app's package; getVersion gives the SDK version.
        assertEquals("1", FunsionSdkUtils.getAppVersionCode(""));
        assertEquals("1.0", FunsionSdkUtils.getAppVersionName(""));
        assertEquals("1.2.0", FunsionSdkUtils.getVersion());
    }

    @Test
    public void sdkLoginWaitsForTheEngineAndLogoutInGameReloads() throws Exception {
        MainActivity act = start().get();
        // The listener that MainActivity passed to the SDK.
        FsListener listener = FsLocalSaveHelper.getInstance().getFsListener(); // the shell's, as MainActivity gave it
        listener.onLoginSuccess("yiwanqu", new LoginUserInfo("acc1", "tok1", "p1", "0"));
        // A login before the engine is ready is cached and shown as a wait toast; no callback
        // reaches the game yet.
        assertEquals("正在初始化中,请稍后登录..", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(lastCallback("login"));

        // The cached login maps the account to unionUserId and the token to sessionKey.
        FunsionSdkUtils.login("{}"); // the game asks again once loaded and gets the cached user
        idle();
        JSONObject login = lastCallback("login");
        assertEquals("acc1", login.getString("unionUserId"));
        assertEquals("tok1", login.getString("sessionKey"));
        assertEquals("false", login.getString("is_card_verify"));
        assertEquals("1.0", login.getString("app_version_name"));

        // A logout while in the game answers login with an empty unionUserId, reloads the page
        // through a script and clears isInTheGame.
        FunsionSdkUtils.isInTheGame = true;
        listener.onLogoutSuccess();
        idle();
        assertEquals("", lastCallback("login").getString("unionUserId"));
        assertEquals("window.location.reload()", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
        assertFalse(FunsionSdkUtils.isInTheGame);
    }

    @Test
    public void sentryTagsTheRoleAndSendsToTheDsn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The DSN points at GameServer with the public key pub and project 7; compression=false
        // keeps the event body plain, so awaitRequest can find the message text.
        SentryUtils.initAndroidSentry("{\"androidSentryDsn\":\"" + GameServer.start().replace("//", "//pub@") + "7?compression=false\"}");
        assertTrue(SentryUtils.isSentryInit);
        SentryUtils.setTagsToNative("{\"role_id\":\"9\",\"role_name\":\"hero\",\"server_id\":\"3\"}");
        // The role id and name become the Sentry user, and the server id becomes a tag.
        assertEquals("9", Sentry.getContext().getUser().getId());
        assertEquals("hero", Sentry.getContext().getUser().getUsername());
        assertEquals("default", Sentry.getStoredClient().getEnvironment());
        assertEquals("3", Sentry.getStoredClient().getTags().get("server_id"));
        assertEquals("SentryUtils sendMsg success", SentryUtils.sendMsg("hello sentry"));
        // The event reaches the store path of project 7.
        assertTrue(awaitRequest("hello sentry").startsWith("api/7/store/"));
    }
}
