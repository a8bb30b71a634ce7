/*
 * Runs the SDK's login activity end to end under Robolectric, against the GameServer, LoginApi and
 * ChannelApi classes reached through Loopback. A test enters either through start(), which builds
 * KyzhLoginActivity from the intent that KyzhLib.startLogin fired, or through jsLogin(), which
 * launches an initialized game and calls FunsionSdkUtils.login. Helpers read the fragment
 * currently in R.id.frame_content, type into its views and click them while idling the main
 * looper, and await polls until a page, toast, dialog or callback appears. Outcomes are checked
 * through the results list, the JS callbacks in ExportJavaFunction.callbacks, and static stores
 * such as AppConfig, AccountStore and LoginApi.tokens.
 */
package com.bq4.sdk2.pager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static w1.FreshProcess.await;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.login.fragment.login.FastLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.PhoneLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.small.AddSmallFragment;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.utils.service.KyzhService;
import com.game.w1.R;
import com.google.gson.Gson;
import com.umeng.umverify.UMVerifyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AccountStore;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.CryptoUtils;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.AccountDropDown;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ChannelApi;
import server.GameServer;
import server.LoginApi;
import server.Loopback;
import w1.FreshProcess;
import w1.FunsionSdkUtils;

/** The login screens, from the game's JS login and from KyzhLib.startLogin, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    /**
     * The listener below and each record() listener append "token/uid", "success data" or "error
     * msg" here, so tests can assert both order and count.
     */
    private final List<String> results = new ArrayList<>();
    private final AccountListener listener = new AccountListener() {
        @Override
        public void success(String token, String uid) {
            results.add(token + "/" + uid);
        }

        @Override
        public void error(String msg) {
            results.add("error " + msg);
        }
    };
    /**
     * Kept so tearDown can finish it; it stays null when a test never opens the login activity.
     */
    private KyzhLoginActivity act;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        GameServer.reset();
        Loopback.start();
        // Static state shared across tests is reset here: recorded JS callbacks, the cloud-phone
        // flag, the carrier token and SmallFragment.cancelAutoSelect. Without this, one test's
        // leftovers would steer the next.
        ExportJavaFunction.callbacks.clear();
        UserSession.cloudPhone = false;
        UMVerifyHelper.setCarrierToken(null);
        LoginResultFragment.reset();
        SmallFragment.cancelAutoSelect = false;
    }

    @After
    public void tearDown() {
        // Finishing here keeps a login activity that is still open from outliving its test.
        if (act != null) {
            act.finish();
        }
    }

    /** KyzhLib.startLogin with the server's config: the login host that it starts. */
    private void start() {
        AppConfig.loginEnabled = true;
        // The config is round-tripped from ChannelApi.config through Gson, so edits a test makes
        // to that JSON before start() (login.app, is_click_login) reach the pages.
        AppConfig.config = new Gson().fromJson(ChannelApi.config.toString(), Config.Data.class);
        KyzhLib.startLogin(listener);
        // startLogin only fires an intent; building the activity from that intent is what runs the
        // login host.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        act = Robolectric.buildActivity(KyzhLoginActivity.class, intent).setup().get();
    }

    /** The game, started after an earlier run's consent (channel init with pact and notice), calls the JS login. */
    private void jsLogin() throws InterruptedException {
        FreshProcess.launchInitialized(new ArrayList<>());
        FunsionSdkUtils.login("{}");
        Intent intent;
        // The game may start other activities first, so started intents are drained until the
        // login activity's intent appears; if none matches, getNextStartedActivity returns null
        // and the loop throws a NullPointerException.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!KyzhLoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        act = Robolectric.buildActivity(KyzhLoginActivity.class, intent).setup().get();
    }

    private Fragment page() {
        // Idles first so that pending fragment transactions commit before the lookup; the result
        // is null when the frame holds no fragment.
        ShadowLooper.idleMainLooper();
        return act.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private void awaitPage(Class<?> type) throws InterruptedException {
        // Each evaluation of the condition goes through page(), so the looper is idled on every
        // check.
        await(() -> type.isInstance(page()));
    }

    private <T extends View> T view(int id) {
        // Ids are looked up only inside the current page's view, so an id that several pages share
        // (tvLogin, tvRegister, tvUserLogin) hits whichever page is shown.
        return page().getView().findViewById(id);
    }

    private void type(int id, String text) {
        this.<EditText>view(id).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click runs posted handlers and fragment changes before the next step.
        ShadowLooper.idleMainLooper();
    }

    private void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text left from an earlier
        // step would satisfy this at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** erin, verified and with one small account, logs in and opens the add page. */
    private void openAddPage() throws Exception {
        LoginApi.Account erin = LoginApi.open("erin", "pw5");
        // The ID card lets login go on to the small-account list rather than VerifyFragment. With
        // 二号 added, the list has two rows, so the small account added later lands at position 2.
        erin.idcard = "110101199001011234";
        erin.addSmall("二号");
        start();
        click(R.id.tvUserLogin);
        userLogin("erin", "pw5");
        awaitPage(SmallFragment.class);
        click(R.id.tvAdd);
        awaitPage(AddSmallFragment.class);
    }

    private void agree() {
        // Without this tick, the phone and register pages answer with the agreement toast instead
        // of sending anything.
        this.<CheckBox>view(R.id.cbphone).setChecked(true);
    }

    private void userLogin(String user, String pwd) {
        type(R.id.edtUser, user);
        type(R.id.edtPwd, pwd);
        agree();
        click(R.id.tvLogin);
    }

    private void clickDialogButton(AlertDialog dialog) {
        // The same tv3 view is the button pressed both in the real-name dialog and in the
        // saved-account prompt.
        dialog.findViewById(R.id.tv3).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The small-account row at position, picked. */
    private void pick(int position) throws InterruptedException {
        // Waits until a row exists at position, not only until SmallFragment shows, because the
        // rows can fill in after the page appears.
        await(() -> page() instanceof SmallFragment && this.<ListView>view(R.id.listSmall).getCount() > position);
        ListView list = view(R.id.listSmall);
        // A fresh row view from the adapter goes to performItemClick, which fires the list's
        // item-click listener with that position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The JS callback of this FunsionSdkUtils method, the last one, or null. */
    private static String callback(String method) {
        synchronized (ExportJavaFunction.callbacks) {
            // Scans from the end so the latest matching call wins; each entry holds the class
            // name, the method name and the payload at index 2.
            for (int i = ExportJavaFunction.callbacks.size() - 1; i >= 0; i--) {
                String[] call = ExportJavaFunction.callbacks.get(i);
                if (call[0].equals("FunsionSdkUtils") && call[1].equals(method)) {
                    return call[2];
                }
            }
        }
        return null;
    }

    @Test
    public void jsLoginWithUserNameAndPasswordAndAPickedSmallAccountReachesTheGame() throws Exception {
        LoginApi.Account alice = LoginApi.open("alice", "secret1");
        alice.idcard = "110101199001011234";
        // The added small account sits at index 1, which is why pick(1) below chooses 二号 and
        // smalls.get(1) supplies the expected uid.
        alice.addSmall("二号");
        jsLogin();
        // The JS login opens on PhoneLoginFragment; tvUserLogin switches to user and password
        // login.
        awaitPage(PhoneLoginFragment.class);
        click(R.id.tvUserLogin);
        userLogin("alice", "secret1");
        pick(1);
        awaitPage(LoginResultFragment.class);
        assertEquals("二号", this.<TextView>view(R.id.tvName).getText().toString());
        // Once the result page shows, the login activity is already finishing, payment is enabled
        // and KyzhService has been started.
        assertTrue(act.isFinishing());
        assertTrue(AppConfig.payEnabled);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(service -> service.getComponent().getClassName().equals(KyzhService.class.getName())));

        await(() -> callback("login") != null);
        // The JS callback reports the picked small account's uid as unionUserId. The last LOGIN
        // request shows the server received that same uid and token in account_detail. alice is
        // saved first in AccountStore, and the saved token maps back to her.
        JSONObject login = new JSONObject(callback("login"));
        String uid = alice.smalls.get(1).getString("uid");
        assertEquals(uid, login.getString("unionUserId"));
        JSONObject verified = new JSONObject(GameServer.last(GameServer.LOGIN).data().getString("account_detail"));
        assertEquals(uid, verified.getString("uid"));
        assertEquals(alice.smalls.get(1).getString("token"), verified.getString("token"));
        assertFalse(login.getString("sessionKey").isEmpty());
        assertEquals("alice", AccountStore.getAccounts().get(0).getName());
        assertEquals(alice, LoginApi.tokens.get(ConfigStore.getToken()));
    }

    @Test
    public void carrierOneTapLoginFromTheFastLoginPageReachesTheGame() throws Exception {
        LoginApi.Account ivy = LoginApi.open("ivy", "pw9");
        ivy.phone = "13900139000";
        ivy.idcard = "110101199001011234";
        // The carrier token resolves to ivy's phone, and is_click_login together with login.app
        // makes the fast-login page come up first.
        LoginApi.carrierPhones.put("carrier-token-1", ivy.phone);
        UMVerifyHelper.setCarrierToken("carrier-token-1");
        ChannelApi.config.put("is_click_login", 1).getJSONObject("login").put("app", true);
        jsLogin();
        awaitPage(FastLoginFragment.class);
        click(R.id.tvUserLogin);
        // linAppLogin runs the carrier sign-in; ivy has no added small account, and the uid
        // reported is that of her small account at index 0.
        click(R.id.linAppLogin);
        await(() -> callback("login") != null);
        assertEquals(ivy.smalls.get(0).getString("uid"), new JSONObject(callback("login")).getString("unionUserId"));
    }

    @Test
    public void platformAppLoginAndTheSavedTokenOnTheNextStart() throws Exception {
        LoginApi.Account bob = LoginApi.open("bob", "pw");
        bob.idcard = "110101199001011234";
        bob.addSmall("二号");
        ChannelApi.config.getJSONObject("login").put("app", true);
        // login.app plus an activity that resolves for authPackage and authActivity let
        // FastLoginFragment launch the platform app; a stale token is saved before the first
        // start, which still ends on the login pages.
        AppConfig.authPackage = "com.example.platform";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(AppConfig.authPackage, AppConfig.authActivity));
        ConfigStore.saveToken("stale");
        start();
        awaitPage(FastLoginFragment.class);
        agree();
        click(R.id.tvLogin);
        // the platform app answers request 941 with its uid
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        // Result code 100 with bob's uid is fed back as the platform app's reply, after which
        // bob's small-account list shows.
        shadowOf(act).receiveResult(request, 100, new Intent().putExtra("uid", bob.uid));
        awaitPage(SmallFragment.class);
        act.finish();

        // The second start uses the token the first run saved, goes straight to SmallFragment, and
        // AppConfig.sdkToken maps to bob.
        start();
        awaitPage(SmallFragment.class);
        assertEquals(bob, LoginApi.tokens.get(AppConfig.sdkToken));
    }

    @Test
    public void phoneNumberAndSmsCodeLogin() throws Exception {
        start();
        awaitPage(PhoneLoginFragment.class);
        type(R.id.edtPhone, "13800138000");
        click(R.id.tvCode);
        awaitToast("获取验证码成功");
        // After a successful send, the code button stays disabled.
        assertFalse(view(R.id.tvCode).isEnabled());
        // Only one SMS was sent, so the first entry in LoginApi.sms is it, with the code at index
        // 1.
        String[] sent = LoginApi.sms.values().iterator().next();
        type(R.id.edtCode, sent[1]);
        agree();
        click(R.id.tvLogin);

        // A new phone account has no ID card, so login continues to VerifyFragment with the token
        // already tied to that phone.
        awaitPage(VerifyFragment.class);
        assertEquals("13800138000", LoginApi.tokens.get(AppConfig.sdkToken).phone);
    }

    @Test
    public void registerThenRealNameSubmitLeadsToTheGame() throws Exception {
        start();
        awaitPage(PhoneLoginFragment.class);
        click(R.id.tvRegister);
        awaitPage(RegisterFragment.class);
        type(R.id.edtUser, "carol");
        type(R.id.edtPwd, "pw3");
        agree();
        click(R.id.tvRegister);

        await(() -> page() instanceof VerifyFragment && ((VerifyFragment) page()).info != null); // its info fills the fields
        type(R.id.edtName, "张三");
        type(R.id.edtIDCard, "11010119900101123X");
        click(R.id.tvSubmit);
        // Submitting the real-name form shows a dialog, and pressing its tv3 continues the login.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickDialogButton(ShadowAlertDialog.getLatestAlertDialog());

        // one small account: picked at once
        await(() -> results.size() == 1);
        LoginApi.Account carol = LoginApi.accounts.get("carol");
        // The server stored the ID card as typed, with the trailing X, and the one result is
        // carol's first small account as "token/uid".
        assertEquals("11010119900101123X", carol.idcard);
        assertEquals(carol.smalls.get(0).getString("token") + "/" + carol.smalls.get(0).getString("uid"), results.get(0));
    }

    @Test
    public void addSmallAccount() throws Exception {
        openAddPage();
        // The first press, with no name, checks for the empty-name toast.
        click(R.id.tvSure);
        awaitToast("请输入小号名称");
        type(R.id.edtNum, "三号");
        click(R.id.tvSure);
        awaitToast("添加成功");
        // The new small account is the third row, index 2; picking it makes it
        // AppConfig.smallList.
        pick(2);
        assertEquals("三号", AppConfig.smallList.getUser_name());
    }

    @Test
    public void leavingTheAddPageBeforeItsReply() throws Exception {
        openAddPage();
        type(R.id.edtNum, "三号");
        // No idling between the click and the pop, so the reply arrives after AddSmallFragment has
        // left; its toast still shows and SmallFragment stays the page.
        view(R.id.tvSure).performClick();
        act.getSupportFragmentManager().popBackStackImmediate();
        awaitToast("添加成功");
        assertTrue(page() instanceof SmallFragment);
    }

    @Test
    public void savedAccountDropDownPicksAndDeletes() throws Exception {
        LoginApi.Account fay = LoginApi.open("fay", "pw6");
        fay.idcard = "110101199001011234";
        // Saved accounts keep the AES-encrypted password; gus is saved last and lists first in the
        // drop-down.
        AccountStore.update("fay", CryptoUtils.aesEncrypt("pw6"), false);
        AccountStore.update("gus", CryptoUtils.aesEncrypt("pw7"), false);
        start();
        click(R.id.tvUserLogin);
        awaitPage(UserLoginFragment.class);
        agree();
        EditText user = view(R.id.edtUser);
        // A touch released at the field's right edge (x = width - 1, y = 1) opens
        // AccountDropDown's popup of saved accounts.
        user.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, user.getWidth() - 1, 1, 0));
        ListView list = (ListView) AccountDropDown.popupWindow.getContentView();
        assertEquals(2, list.getCount());

        // delete gus (first), then pick the row that is now first
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv1).performClick();
        assertEquals(1, list.getCount());
        assertEquals("fay", AccountStore.getAccounts().get(0).getName());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a saved row asks for confirmation before logging in; confirming gives exactly
        // one result.
        assertEquals("是否使用此账号", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvContent)).getText().toString());
        clickDialogButton(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> results.size() == 1);
    }

    @Test
    public void loginPagesLinkToEachOther() throws Exception {
        // is_click_login puts the linAppLogin link on the phone page.
        ChannelApi.config.put("is_click_login", 1);
        start();
        awaitPage(PhoneLoginFragment.class);
        click(R.id.linAppLogin);
        awaitPage(FastLoginFragment.class);
        click(R.id.tvUserLogin);
        awaitPage(UserLoginFragment.class);
        click(R.id.tvRegister);
        awaitPage(RegisterFragment.class);
        // Closing the register page returns to PhoneLoginFragment, not to UserLoginFragment, which
        // opened it.
        this.<com.bq4.sdk2.widget.TitleView>view(R.id.title).getClose().performClick();
        awaitPage(PhoneLoginFragment.class);
        click(R.id.tvUserLogin);
        awaitPage(UserLoginFragment.class);
        click(R.id.tvPhoneLogin);
        awaitPage(PhoneLoginFragment.class);
        click(R.id.tvUserLogin);
        awaitPage(UserLoginFragment.class);
        // the carrier one-tap sign-in fails here: the one-tap page stays
        click(R.id.linAppLogin);
        awaitPage(FastLoginFragment.class);
        click(R.id.tvPhoneLogin);
        awaitPage(PhoneLoginFragment.class);
    }

    @Test
    public void pagesCheckTheirFieldsTheAgreementAndTheServerAnswer() throws Exception {
        LoginApi.open("hal", "pw8");
        AccountStore.update("hal", CryptoUtils.aesEncrypt("old"), false);
        start();
        // The phone page checks, in order, the agreement, the phone number, the code, and whether
        // a code was requested.
        click(R.id.tvLogin);
        awaitToast("请先阅读用户协议与隐私政策");
        agree();
        click(R.id.tvLogin);
        awaitToast("请输入手机号");
        type(R.id.edtPhone, "13800138000");
        click(R.id.tvLogin);
        awaitToast("请输入验证码");
        type(R.id.edtCode, "123456");
        click(R.id.tvLogin);
        awaitToast("请获取验证码");

        click(R.id.tvUserLogin);
        awaitPage(UserLoginFragment.class);
        userLogin("", "");
        awaitToast("请输入账号");
        // A wrong password is refused, the saved hal entry is gone afterwards, and no token is
        // set.
        userLogin("hal", "old");
        awaitToast("账号或密码错误");
        assertTrue(AccountStore.getAccounts().isEmpty());
        assertEquals("", AppConfig.sdkToken);

        click(R.id.tvRegister);
        awaitPage(RegisterFragment.class);
        // The register page checks the agreement first and the account name next.
        click(R.id.tvRegister);
        awaitToast("请先阅读用户协议与隐私政策");
        agree();
        click(R.id.tvRegister);
        awaitToast("请输入账号");
    }

    @Test
    public void accountRequestsThatFailReachTheCallerAsAnError() throws Exception {
        // With GameServer.down, each of the five requests ends in its listener's error() with the
        // same network error text; await waits because the replies arrive later.
        GameServer.down = true;
        AccountApi.loginByUid("u1", record());
        AccountApi.oneKeyLogin("13800138000", record());
        AccountApi.fetchPhoneByToken("carrier-token-1", record());
        AccountApi.fetchAccountInfo(record());
        AccountApi.checkToken(record());
        await(() -> results.size() == 5);
        assertEquals(Collections.nCopies(5, "error 网络错误"), results);
    }

    /** A request listener that adds what it hears to results. */
    private <T> RequestListener<T> record() {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(T data) {
                results.add("success " + data);
            }

            @Override
            public void error(String msg) {
                results.add("error " + msg);
            }
        };
    }

    @Test
    public void cloudPhoneRefusesThePlatformAppLogin() throws Exception {
        ChannelApi.config.getJSONObject("login").put("app", true);
        // On a cloud phone, the platform-app login answers with a toast, and a login page is still
        // shown.
        UserSession.cloudPhone = true;
        start();
        awaitPage(FastLoginFragment.class);
        click(R.id.tvLogin);
        awaitToast("云挂机不支持示例游戏平台一键登录");
        assertNotNull(page());
    }
}
