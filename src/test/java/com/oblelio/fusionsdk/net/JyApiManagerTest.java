/*
 * Tests that channel logins, pay orders, pay notifications, SDK checks, extension info and
 * activation reach the local GameServer, and that each result comes back to the game through an
 * FsListener. The listener is a dynamic proxy that records every method name with its arguments in
 * calls. awaitCall polls that list, and await pumps the Robolectric main looper so that replies
 * posted from request threads get delivered. setUp resets the server and starts Loopback before
 * JyConstanst is first read. It then sets up the config, JyApiManager and FsLocalSaveHelper, and
 * builds an anonymous BaseAdapter whose inherited methods start each flow. GameServer.replyCode
 * and GameServer.down choose the server's answer in each test.
 */
package com.oblelio.fusionsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.constant.JyConstanst;
import com.oblelio.fusionsdk.constant.JyMiYue;
import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.fspyment.PayManagement;
import com.oblelio.fusionsdk.helper.ActivationHelper;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import server.Loopback;

@RunWith(RobolectricTestRunner.class)
public class JyApiManagerTest {
    /**
     * Each entry is {method name, argument array}; the synchronized wrapper serializes adds coming
     * from any thread.
     */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every FsListener method records its call and returns null, which fits void listener methods.
     */
    private final FsListener listener = (FsListener) Proxy.newProxyInstance(FsListener.class.getClassLoader(), new Class<?>[]{FsListener.class},
            (proxy, method, args) -> {
                calls.add(new Object[]{method.getName(), args});
                return null;
            });
    private Activity game;
    /** The channel adapter joins later; its base class is what drives these jobs. */
    private BaseAdapter adapter;

    @Before
    public void setUp() throws Exception {
        GameServer.reset();
        // JyConstanst takes the URL at its first use
        Loopback.start();
        // The login URL must start with the base URL that Loopback just set; otherwise requests
        // would go somewhere other than GameServer.
        assertTrue(JyConstanst.LOGIN_ACCOUNT_URL.startsWith(JyMiYue.FS_SDK_URL));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionConfigHelper.getInstance().setSdkConfig(game);
        JyApiManager.getInstance().init(game);
        // A fresh FsInitParams, the recording listener and an empty login UUID mean each test
        // starts with no session from an earlier one.
        FsLocalSaveHelper.getInstance().setFsInitParams(new FsInitParams());
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        FsLocalSaveHelper.getInstance().setLoginUUID("");
        // The channel hooks are empty, so only the BaseAdapter code shared by all channels runs;
        // isShowExitDialog answers false.
        adapter = new BaseAdapter() {
            public void initSDK(Activity a) { }
            public void login(Activity a, String s) { }
            public void logout(Activity a) { }
            public void exit(Activity a) { }
            public void pay(Activity a, FsOrderInfo o, GameRoleInfo r, JSONObject j) { }
            public boolean isShowExitDialog() { return false; }
        };
        // Binds the adapter to the test activity before any flow is started on it.
        adapter.setAppActivity(game);
    }

    /**
     * Polls every 20 ms for up to 30 s of real time, idling the main looper each round so that
     * posted callbacks run; then asserts that the condition holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
        Thread.sleep(20); // what was posted with it, e.g. the reply after the spinner's dismissal
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the argument array of the first recorded call with that name, not the latest one.
     * For a method without arguments the proxy gets null, so null is returned.
     */
    private Object[] awaitCall(String name) throws InterruptedException {
        await(() -> calls.stream().anyMatch(c -> c[0].equals(name)));
        return (Object[]) calls.stream().filter(c -> c[0].equals(name)).findFirst().get()[1];
    }

    /** The "网络连接失败" dialog with retry and cancel, when it shows. */
    private static AlertDialog retryDialog() {
        // Only an AlertDialog has a negative button to read; for any other latest dialog, cancel
        // stays null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button cancel = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) : null;
        // Returns the dialog only if it is showing and its negative button's label matches;
        // otherwise null, so await can poll until the dialog appears.
        return cancel != null && dialog.isShowing() && "取消".contentEquals(cancel.getText()) ? (AlertDialog) dialog : null;
    }

    /**
     * False when no dialog was ever shown; true once the latest dialog, taken here as the loading
     * spinner, has been dismissed.
     */
    private static boolean loadingGone() {
        return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * The value map holds uid and token; the login test checks that these two entries are sent as
     * the account_detail JSON.
     */
    private static ApiLoginAccount channelLogin(String uid, String token) {
        Map<String, String> vals = new HashMap<>();
        vals.put("uid", uid);
        vals.put("token", token);
        return new ApiLoginAccount(uid, vals);
    }

    @Test
    public void channelLoginIsVerifiedAndOpensASession() throws Exception {
        // afterLoginSDK, from the base adapter, posts the channel account to the LOGIN endpoint.
        adapter.afterLoginSDK(channelLogin("u1", "channel-token"));
        Object[] args = awaitCall("onLoginSuccess");
        LoginUserInfo user = (LoginUserInfo) args[1];
        // The first argument is the channel name; the second is the LoginUserInfo built from the
        // server's reply.
        assertEquals("yiwanqu", args[0]);
        assertEquals("u1", user.getLoginAccount());
        assertFalse(user.getToken().isEmpty());
        // The login_uuid from the reply is both stored in FsLocalSaveHelper and passed to the game
        // in fsReturnVals.
        assertEquals(user.fsReturnVals.get("login_uuid"), FsLocalSaveHelper.getInstance().getLoginUUID());
        assertFalse(FsLocalSaveHelper.getInstance().getLoginUUID().isEmpty());
        // Login extras from the reply are saved, here is_show_reward_video with the value "1".
        assertEquals("1", FsLocalSaveHelper.getInstance().getFsLoginExts().get("is_show_reward_video"));
        JSONObject sent = GameServer.last(GameServer.LOGIN).data();
        assertEquals("{\"uid\":\"u1\",\"token\":\"channel-token\"}", new JSONObject(sent.getString("account_detail")).toString());
        // Besides account_detail, the request carries fs_app_id, which is 1 in this configuration.
        assertEquals(1, sent.getInt("fs_app_id"));
    }

    @Test
    public void refusedLoginIsReported() throws Exception {
        // An empty token is refused. The listener gets the channel name, a fixed 2, the server's
        // code 1001 and its message.
        adapter.afterLoginSDK(channelLogin("u1", ""));
        assertEquals("[yiwanqu, 2, 1001, channel login not verified]", Arrays.toString(awaitCall("onLoginFailed")));
    }

    @Test
    public void networkFailureOffersRetryOrCancel() throws Exception {
        // While down is set, requests fail at the network level instead of getting a reply.
        GameServer.down = true;
        adapter.afterLoginSDK(channelLogin("u1", "t"));
        await(() -> retryDialog() != null);
        // Three requests reach the server before the retry dialog appears.
        assertEquals(3, GameServer.received.size());
        // Cancel reports a failure with 3, 3 and the cancel tip string from resources.
        retryDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[yiwanqu, 3, 3, " + game.getString(com.oblelio.jyfusion2sdk.R.string.TIP_NETWORK_ERR_CANCEL) + "]",
                Arrays.toString(awaitCall("onLoginFailed")));

        // A second failed login: this time the server is brought back before retry is pressed, and
        // the retried request succeeds.
        adapter.afterLoginSDK(channelLogin("u1", "t"));
        await(() -> retryDialog() != null);
        GameServer.down = false;
        retryDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("u1", ((LoginUserInfo) awaitCall("onLoginSuccess")[1]).getLoginAccount());
    }

    private static FsPayParams payParams(double money) {
        FsPayParams params = new FsPayParams();
        params.setPayMoney(money);
        params.setGoodsId("gem60");
        params.setCpOrderId("cp-1");
        return params;
    }

    @Test
    public void payRequestGetsAnOrder() throws Exception {
        // The pay request must carry this UUID as login_uuid.
        FsLocalSaveHelper.getInstance().setLoginUUID("uuid-1");
        // A non-zero reply code refuses the order: onPayFailed gets 3, the code 1002 and the
        // server's message.
        GameServer.replyCode = 1002;
        PayManagement.fusionSdkPay(game, "yiwanqu", payParams(6), new GameRoleInfo());
        assertEquals("[3, 1002, refused]", Arrays.toString(awaitCall("onPayFailed")));

        GameServer.replyCode = 0;
        PayManagement.fusionSdkPay(game, "yiwanqu", payParams(6), new GameRoleInfo());
        // The count of 2 covers both pay requests; the loading dialog must also be closed before
        // the request is checked.
        await(() -> GameServer.received.size() == 2 && loadingGone());
        JSONObject sent = GameServer.last(GameServer.PAY_REQUEST).data();
        assertEquals("uuid-1", sent.getString("login_uuid"));
        assertEquals("gem60", sent.getString("goods_id"));
        assertEquals(6, sent.getDouble("pay_money"), 0);
        // the order reaches pay4Adapter, which hands it to the channel adapter once it joins
        assertEquals(1, calls.size());
    }

    @Test
    public void payNotifyRetriesThreeTimesThenTells() throws Exception {
        // The order's bill number, FS1, is what the notify request sends as fs_bill_no.
        FsOrderInfo order = new FsOrderInfo(6, "gems", "", "gem60", "FS1", "");
        // With reply code 0, a single PAY_NOTIFY request is enough.
        adapter.afterPayNotify(game, order, "tokens");
        await(() -> GameServer.received.size() == 1 && loadingGone());
        assertEquals("FS1", GameServer.last(GameServer.PAY_NOTIFY).data().getString("fs_bill_no"));

        // With code 7 the notify fails, and after its retries the code and message are shown in a
        // toast.
        GameServer.replyCode = 7;
        adapter.afterPayNotify(game, order, "tokens");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("\u5145\u503c\u6210\u529f\u540e\uff0c\u901a\u77e5\u6e38\u620f\u670d\u52a1\u5668\u53d1\u751f\u9519\u8bef\uff0ccode=7,msg=refused", ShadowToast.getTextOfLatestToast());
        // 1 successful notify plus 4 attempts for the failing one, that is a first try and three
        // retries, makes 5.
        assertEquals(5, GameServer.received.size());
    }

    @Test
    public void checkSdkAnswersOrFailsInit() throws Exception {
        List<Map<String, Object>> answers = new ArrayList<>();
        // The answer map reaches the callback passed in; a code of 0 means the check passed.
        adapter.callCheckSdk(game, Collections.singletonMap("app_id", "A1"), answers::add);
        await(() -> !answers.isEmpty());
        assertEquals(0, answers.get(0).get("code"));
        assertEquals("A1", GameServer.last(GameServer.CHECK_SDK).data().getString("app_id"));

        // A refused check (code 9) is reported as onInitFailed with 2, the code and the message.
        GameServer.replyCode = 9;
        adapter.callCheckSdk(game, Collections.singletonMap("app_id", "A1"), answers::add);
        assertEquals("[2, 9, refused]", Arrays.toString(awaitCall("onInitFailed")));
    }

    @Test
    public void extInfoReachesTheGame() throws Exception {
        // getDesc(2) names extension type 2; the reply comes back as onExtendResult with that type
        // and a JSON string holding sdk_name.
        adapter.getExtrasConfig(FusionExtendListenerType.getDesc(2));
        Object[] args = awaitCall("onExtendResult");
        assertEquals(2, args[0]);
        assertEquals("yiwanqu", new JSONObject((String) args[1]).getString("sdk_name"));
    }

    @Test
    public void activationIsSentOnce() throws Exception {
        // Activation is sent only when the init params allow it.
        FsLocalSaveHelper.getInstance().getFsInitParams().isSendActivation = true;
        ActivationHelper.getInstance(game).sendActivation();
        // Done once the isActivation flag is stored in the OBLELIO_ACTIVATION_INFO preferences.
        await(() -> game.getSharedPreferences("OBLELIO_ACTIVATION_INFO", Context.MODE_PRIVATE).getBoolean("isActivation", false));
        // The stored flag stops a second send; the 200 ms sleep gives any extra request time to
        // arrive before the count is checked.
        ActivationHelper.getInstance(game).sendActivation();
        Thread.sleep(200);
        assertEquals(1, GameServer.received.size());
    }
}
