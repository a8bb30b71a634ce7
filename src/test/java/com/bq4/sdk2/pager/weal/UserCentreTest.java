/*
 * Exercises the user centre activity as the float ball opens it, against a local HTTP server whose
 * static account, wallet, notice and SMS tables the tests fill in and then read back. Setup
 * registers an account, puts its token and first small account into AppConfig as the login pages
 * would, and loads the channel config. Each test then opens the ball page and waits for its server
 * data before tapping anything. The page helpers idle the main looper before looking up the
 * fragment in R.id.frame_content, and await polls conditions that depend on server replies. The
 * Game class records what the SDK's account, switch and logout listeners report, and teardown
 * unregisters the activity from the EventBus singleton.
 */
package com.bq4.sdk2.pager.weal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static w1.FreshProcess.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.SwitchAccountListener;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.pager.weal.fragment.KefuFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import com.bq4.sdk2.pager.weal.fragment.bindphone.PhoneFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeDetailFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeFragment;
import com.bq4.sdk2.widget.TitleView;
import com.bq4.sdk2.pager.weal.fragment.pay.BuyCoinFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.PayRecordFragment;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.game.w1.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.cocos2dx.lib.AppConfig;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ChannelApi;
import server.GameServer;
import server.LoginApi;
import server.Loopback;
import server.UserCentreApi;
import w1.FreshProcess;

/** The user centre, opened as the float ball opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /** What the game's listeners heard. */
    private final List<String> game = new ArrayList<>();
    /**
     * One object serves all three listener interfaces; tests assign it to KyzhLib's static
     * listener fields only where they check those callbacks.
     */
    private final Game listener = new Game();
    /**
     * The server-side account; tests change its phone, password and real name directly and read
     * them back after each flow.
     */
    private LoginApi.Account member;
    private KyzhWealActivity act;

    private class Game implements AccountListener, SwitchAccountListener, LogoutListener {
        /**
         * The switch test expects exactly "switched " plus the new small account's uid as the
         * first entry.
         */
        public void success(String token, String uid) {
            game.add("switched " + uid);
        }

        /**
         * Logout tests wait for this entry to appear.
         */
        public void success() {
            game.add("logged out");
        }

        public void error(String msg) {
            game.add(msg);
        }
    }

    /** A member logged in with its small account, as the login pages leave it. */
    @Before
    public void logIn() throws Exception {
        FreshProcess.reset();
        Loopback.start();
        GameServer.reset();
        // The password old-pw is what the real-name test later enters as the correct one.
        member = LoginApi.open("hero", "old-pw");
        // A fresh random token for each test, mapped to member, so that server requests carrying
        // it resolve to this account and the expired-token test can mark just this one.
        AppConfig.sdkToken = UUID.randomUUID().toString();
        LoginApi.tokens.put(AppConfig.sdkToken, member);
        // The first small account, hero-1, which the ball page shows as the current one.
        AppConfig.smallList = new Gson().fromJson(member.smalls.get(0).toString(), SmallBean.Data.Small_list.class);
        ChannelApi.config.getJSONObject("kefu_service").put("wx_url", "weixin://kefu");
        AppConfig.config = new Gson().fromJson(ChannelApi.config.toString(), Config.Data.class);
    }

    @After
    public void close() {
        // The activity registers with a singleton bus that outlives the test, so it is removed
        // here to keep later tests' events away from it.
        EventBus.getInstance().unregister(act);
    }

    /** FloatBall's click on the game screen: KyzhWealActivity.startWithBall; then waits for the ball page's data. */
    private void openBall() throws Exception {
        // A plain activity plays the game screen; startWithBall queues its intent there, and that
        // intent is then built as the real KyzhWealActivity.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        KyzhWealActivity.startWithBall(screen, null);
        act = Robolectric.buildActivity(KyzhWealActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // userBall is only set once the server's reply has arrived, so tapping can start only
        // after this wait.
        await(() -> page() instanceof BallFragment && ((BallFragment) page()).userBall != null);
    }

    private Fragment page() {
        // Idling first commits pending fragment transactions, so the lookup sees the page the last
        // action showed.
        ShadowLooper.idleMainLooper();
        return act.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private <T extends View> T view(int id) {
        // The returned type is inferred from the caller, so a wrong id or type surfaces as a
        // ClassCastException in the test.
        return page().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the page's send-code button; once the page has the SMS token, the code the server sent to the phone. */
    private String sendCode(String phone) throws Exception {
        // A countdown text ending in "s" means the page has its SMS token; the server stores each
        // sent SMS as a [phone, code] pair, and the first one sent to that phone is returned.
        click(R.id.tvCode);
        await(() -> text(R.id.tvCode).endsWith("s"));
        for (String[] sent : LoginApi.sms.values()) {
            if (sent[0].equals(phone)) {
                return sent[1];
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Taps the ball page's entry of that name, as its nav grid or list cell does. */
    private void tapNav(String name) {
        // Searches the three grids, then the list, then grid4; the first row whose Nav name
        // matches is built fresh and clicked, running that row's own click handling.
        for (int id : new int[]{R.id.grid1, R.id.grid2, R.id.grid3, R.id.listView, R.id.grid4}) {
            AbsListView list = view(id);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((Nav) list.getAdapter().getItem(i)).getName())) {
                    list.getAdapter().getView(i, null, list).performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        fail("no entry " + name);
    }

    /** The solid colour of view id's background in each of the adapter's rows, read once all rows are built. */
    private static List<Integer> colors(BaseAdapter adapter, int id) {
        // Every row is built before any colour is read, so a drawable shared between rows would
        // show the last row's colour everywhere and fail the inequality checks.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, null).findViewById(id));
        }
        return rows.stream().map(v -> ((GradientDrawable) v.getBackground()).getColor().getDefaultColor()).collect(Collectors.toList());
    }

    private Intent started() throws Exception {
        // A one-element array lets the lambda keep the intent, because each getNextStartedActivity
        // call removes the intent it returns.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(act).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void ballPageShowsTheAccountAndBalancesFromTheServer() throws Exception {
        // Balances are set before opening, since the ball page reads them only when it loads.
        UserCentreApi.wallet(member).coin = 120;
        UserCentreApi.wallet(member).bind = 30;
        openBall();
        assertEquals("账号：hero", text(R.id.tvAccount));
        assertEquals("当前小号：hero-1", text(R.id.tvCurXiaoHao));
        assertEquals("120", text(R.id.tvCoin));
        assertEquals("30", text(R.id.tvBind));
        assertEquals("更多", text(R.id.tvTitle1));
        // With a single small account the switch button reads as exit; the switch test adds a
        // second one and expects the switch label instead.
        assertEquals("退出游戏", text(R.id.tvSwitch));
    }

    @Test
    public void noticesArePagedAndANoticeShowsItsText() throws Exception {
        // Twelve notices: the first page shows 10, and the footer fetches the remaining 2.
        for (int i = 1; i <= 12; i++) {
            UserCentreApi.notice("公告" + i, "<p>正文" + i + "</p>");
        }
        openBall();
        tapNav("公告");
        await(() -> page() instanceof NoticeFragment && ((NoticeFragment) page()).adapter.getCount() == 10);
        NoticeFragment notices = (NoticeFragment) page();
        // With the server down the footer click ends in the network-error toast, and a retry after
        // it comes back still loads the rest, reaching 12.
        GameServer.down = true;
        notices.footerView.performClick();
        await(() -> "网络错误".equals(toast()));
        GameServer.down = false;
        notices.footerView.performClick();
        await(() -> notices.adapter.getCount() == 12);
        assertEquals(View.GONE, notices.footerView.getVisibility());
        // Position 11 holds 公告1: of the 12 notices shown, the earliest created is listed last.
        notices.listView.performItemClick(null, 11, 11);
        await(() -> page() instanceof NoticeDetailFragment && text(R.id.tv1).length() > 0);
        assertEquals("公告1", text(R.id.tv1));
        // The notice body is loaded as HTML data with a base URL, not as a URL.
        assertEquals("<p>正文1</p>", shadowOf(((NoticeDetailFragment) page()).webView).getLastLoadDataWithBaseURL().data);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((NoticeDetailFragment) page()).webView.getSettings().getMixedContentMode());
        // closing the notice brings the list back from its first page
        ((TitleView) view(R.id.titleView)).getClose().performClick();
        await(() -> page() instanceof NoticeFragment && ((NoticeFragment) page()).adapter.getCount() == 10);
    }

    @Test
    public void payRecordsArePaged() throws Exception {
        // Twelve unpaid orders with money "1" to "12"; the last row (position 11) is the oldest,
        // money 1, with the unpaid status.
        for (int i = 1; i <= 12; i++) {
            UserCentreApi.order(member, String.valueOf(i), "支付宝");
        }
        openBall();
        tapNav("充值记录");
        await(() -> page() instanceof PayRecordFragment && ((PayRecordFragment) page()).adapter.getCount() == 10);
        PayRecordFragment records = (PayRecordFragment) page();
        records.footerView.performClick();
        await(() -> records.adapter.getCount() == 12);
        assertEquals(View.GONE, records.footerView.getVisibility());
        View oldest = records.adapter.getView(11, null, records.listView);
        assertEquals("1", ((TextView) oldest.findViewById(R.id.tv2)).getText().toString());
        assertEquals("待支付", ((TextView) oldest.findViewById(R.id.tv4)).getText().toString());
    }

    @Test
    public void buyCoinWithAPresetOrTypedAmountOpensThePaymentUrl() throws Exception {
        // The coin balance 5 is expected in tvCoid once the buy page has loaded.
        UserCentreApi.wallet(member).coin = 5;
        openBall();
        click(R.id.tvCoinEnter);
        await(() -> page() instanceof BuyCoinFragment && ((BuyCoinFragment) page()).goodsAdapter.getCount() == 6);
        BuyCoinFragment buy = (BuyCoinFragment) page();
        assertEquals("hero", text(R.id.tvAccount));
        assertEquals("5", text(R.id.tvCoid));
        // Position 1 in each grid is chosen; the order below then holds money 30 and payment 微信支付.
        buy.moneyGrid.performItemClick(null, 1, 1);
        buy.payWayGrid.performItemClick(null, 1, 1);
        // each row keeps its own colour: the picked one's differs from the others'
        List<Integer> goods = colors(buy.goodsAdapter, R.id.tvName), ways = colors(buy.payWayAdapter, R.id.linSelect);
        assertNotEquals(goods.get(0), goods.get(1));
        assertNotEquals(ways.get(0), ways.get(1));
        click(R.id.tvSubmit);
        Intent pay = started();
        JSONObject order = UserCentreApi.wallet(member).orders.get(0);
        assertEquals(BrowserActivity.class.getName(), pay.getComponent().getClassName());
        // The browser URL is the server's base address plus the coinPay action and the new order's
        // id.
        assertEquals(GameServer.start() + "?ct=sdkui&ac=coinPay&order=" + order.get("order_id"), pay.getStringExtra("url"));
        assertEquals("30 微信支付", order.get("money") + " " + order.get("payment"));

        // A typed amount of 88 is used instead of the preset; orders.get(0) is then the newer
        // order, so the wallet lists the newest first.
        type(R.id.edtMoney, "88");
        click(R.id.tvSubmit);
        assertTrue(started().getStringExtra("url").endsWith(UserCentreApi.wallet(member).orders.get(0).getString("order_id")));
        assertEquals("88", UserCentreApi.wallet(member).orders.get(0).get("money"));
    }

    @Test
    public void bindAPhoneThenChangeIt() throws Exception {
        openBall();
        tapNav("绑定手机");
        assertTrue(page() instanceof PhoneFragment);
        // The close view stays disabled while the phone page is open and is enabled again once the
        // binding is done.
        assertFalse(act.closeView.isEnabled());
        type(R.id.edtPhone, "13800000001");
        type(R.id.edtCode, sendCode("13800000001"));
        click(R.id.tvSure);
        // After binding, the first entry of the bottom nav turns into the change-phone entry.
        await(() -> page() instanceof BallFragment && "换绑手机".equals(((BallFragment) page()).navAdapter4.navs.get(0).getName()));
        assertEquals("13800000001", member.phone);

        tapNav("换绑手机");
        assertEquals("您当前绑定的手机号为138****0001", text(R.id.tvPhone));
        type(R.id.edtCode, sendCode("13800000001"));
        click(R.id.tvSure);
        // Step 2 is reached once the code sent to the old phone is accepted; the new phone needs a
        // code of its own.
        await(() -> ((PhoneFragment) page()).step == 2);
        type(R.id.edtPhone, "13900000002");
        type(R.id.edtCode, sendCode("13900000002"));
        click(R.id.tvSure);
        await(() -> page() instanceof BallFragment);
        assertEquals("13900000002", member.phone);
        assertTrue(act.closeView.isEnabled());
    }

    @Test
    public void changeThePasswordThenTheGameIsLoggedOut() throws Exception {
        // A bound phone is set directly, since without one the password page refuses to open (see
        // changingThePasswordNeedsABoundPhone).
        member.phone = "13800000001";
        KyzhLib.logoutListener = listener;
        openBall();
        tapNav("修改密码");
        assertEquals("您当前绑定的手机号为138****0001", text(R.id.tvPhone));
        type(R.id.edtCode, sendCode("13800000001"));
        type(R.id.edtPsw, "new-pw");
        click(R.id.tvSure);
        await(() -> game.contains("logged out"));
        assertEquals("new-pw", member.password);
        // A password change clears the SDK token, logs the game out and finishes the activity.
        assertEquals("", AppConfig.sdkToken);
        assertTrue(act.isFinishing());
    }

    @Test
    public void realNameViewIsReadOnlyAndEditNeedsThePassword() throws Exception {
        // With a real name already on the account, the verify page opens read-only.
        member.realName = "李四";
        member.idcard = "110101199001011234";
        openBall();
        tapNav("实名认证");
        await(() -> page() instanceof VerifyFragment && "李四".equals(text(R.id.edtName)));
        assertFalse(view(R.id.edtName).isEnabled());
        assertEquals(View.GONE, view(R.id.tvSubmit).getVisibility());

        click(R.id.tvEdit);
        assertEquals(View.VISIBLE, view(R.id.linPsd).getVisibility());
        type(R.id.edtName, "王五");
        type(R.id.edtIDCard, "110101199202021234");
        click(R.id.tvSubmit);
        // A missing password is caught on the page at once; a wrong one only after the server's
        // reply, hence the await.
        assertEquals("请输入登录密码", toast());
        type(R.id.edtPsd, "wrong");
        click(R.id.tvSubmit);
        await(() -> "密码错误".equals(toast()));
        type(R.id.edtPsd, "old-pw");
        click(R.id.tvSubmit);
        await(() -> "修改成功".equals(toast()));
        await(() -> page() instanceof BallFragment);
        assertEquals("王五", member.realName);
    }

    /** Pages left while their request is pending: the reply finds no activity. */
    @Test
    public void leavingAPageBeforeItsReply() throws Exception {
        member.realName = "李四";
        member.idcard = "110101199001011234";
        KyzhLib.logoutListener = listener;
        openBall();
        tapNav("绑定手机");
        PhoneFragment phone = (PhoneFragment) page();
        type(R.id.edtPhone, "13800000001");
        member.phone = "13800000001"; // for the password page below
        leave(R.id.tvCode);
        await(() -> !phone.smsToken.isEmpty());
        // Both codes go to the same phone, so clearing leaves sendCode below just the password
        // page's code.
        LoginApi.sms.clear(); // that code is never used

        tapNav("实名认证");
        await(() -> page() instanceof VerifyFragment && "李四".equals(text(R.id.edtName)));
        click(R.id.tvEdit);
        type(R.id.edtName, "王五");
        type(R.id.edtIDCard, "110101199202021234");
        type(R.id.edtPsd, "old-pw");
        leave(R.id.tvSubmit);
        await(() -> "修改成功".equals(toast()));

        tapNav("修改密码");
        type(R.id.edtCode, sendCode("13800000001"));
        type(R.id.edtPsw, "new-pw");
        leave(R.id.tvSure);
        await(() -> game.contains("logged out"));
    }

    /** Taps the button, then closes the page before the server answers; back on the ball page once its entries are in. */
    private void leave(int id) throws Exception {
        view(id).performClick();
        // The page is popped right after the tap, before the server can answer.
        act.getSupportFragmentManager().popBackStackImmediate();
        // The ball page counts as back once its bottom nav has entries again.
        await(() -> page() instanceof BallFragment && ((BallFragment) page()).navAdapter4.getCount() > 0);
    }

    @Test
    public void customerServiceOpensWeChat() throws Exception {
        openBall();
        tapNav("客服中心");
        assertTrue(page() instanceof KefuFragment);
        assertEquals("热线客服时间：9点-18点", text(R.id.working_time));
        ((ListView) view(R.id.grid)).performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv3).performClick();
        Intent wechat = started();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://kefu", wechat.getDataString());
    }

    @Test
    public void switchSmallAccountFromTheBallPage() throws Exception {
        // A second small account changes the ball page's button from exit to switch.
        member.addSmall("alt");
        KyzhLib.accountListener = listener;
        KyzhLib.switchAccountListener = listener;
        LoginResultFragment.done = true;
        openBall();
        assertEquals("切换小号", text(R.id.tvSwitch));
        click(R.id.tvSwitch);
        // Two rows, one for each small account; no listener call has happened yet.
        await(() -> page() instanceof SmallFragment && ((SmallFragment) page()).adapter.getCount() == 2);
        assertTrue(page() instanceof SmallFragment && game.isEmpty());
        ((SmallFragment) page()).smallList.performItemClick(null, 1, 1);
        await(() -> !game.isEmpty());
        assertEquals("switched " + member.smalls.get(1).getString("uid"), game.get(0));
        assertTrue(act.isFinishing());
    }

    @Test
    public void webPageItemLoadsItsUrl() throws Exception {
        openBall();
        tapNav("福利");
        KyzhWebFragment web = (KyzhWebFragment) page();
        // The page URL carries the account name and the entry's title; this page never allows
        // mixed content, unlike the notice detail's compatibility mode.
        assertEquals(GameServer.start() + "?ct=sdkui&ac=userPage&name=hero&title=福利", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
        assertEquals("福利", ((TitleView) view(R.id.titleView)).titleText.getText().toString());
    }

    @Test
    public void changingThePasswordNeedsABoundPhone() throws Exception {
        openBall();
        tapNav("修改密码");
        assertEquals("请先绑定手机号", toast());
        assertTrue(page() instanceof BallFragment);
    }

    @Test
    public void bindingAPhoneNeedsTheSentCode() throws Exception {
        openBall();
        tapNav("绑定手机");
        type(R.id.edtPhone, "13800000001");
        click(R.id.tvSure);
        // Confirming before a code was sent gives one toast; after sending but with an empty code
        // field, another; either way the server's phone stays empty.
        assertEquals("请先获取验证码", toast());
        sendCode("13800000001");
        click(R.id.tvSure);
        assertEquals("请输入验证码", toast());
        assertEquals("", member.phone);
    }

    @Test
    public void buyCoinNeedsAnAmountAndAPaymentType() throws Exception {
        openBall();
        click(R.id.tvCoinEnter);
        await(() -> page() instanceof BuyCoinFragment && ((BuyCoinFragment) page()).goodsAdapter.getCount() == 6);
        // Submitting with no amount, then with an amount but no payment type, each stops on a
        // toast and makes no order.
        click(R.id.tvSubmit);
        assertEquals("请选择要充值的金额", toast());
        ((BuyCoinFragment) page()).moneyGrid.performItemClick(null, 0, 0);
        click(R.id.tvSubmit);
        assertEquals("请选择充值方式", toast());
        assertTrue(UserCentreApi.wallet(member).orders.isEmpty());
    }

    @Test
    public void anExpiredSessionLogsTheGameOut() throws Exception {
        KyzhLib.logoutListener = listener;
        openBall();
        // The token is marked expired only after the ball page has loaded, so the next request
        // (pay records) meets the expired session and ends in the logout callback.
        UserCentreApi.expired.add(AppConfig.sdkToken);
        tapNav("充值记录");
        await(() -> game.contains("logged out"));
    }
}
