/*
 * Drives a game recharge from start to finish under Robolectric. A JSON order goes into
 * FunsionSdkUtils.recharge, and the server's reply comes back as a started KyzhPayActivity. The
 * test then fetches that page's URL over HTTP from the local server and replays the page's JS
 * alerts into the WebView's chrome client. Every test shares the calls list that the launched
 * game's listener fills, and reads its last entry to see which callback ended the flow. Setup must
 * run before any recharge: it resets process statics and the server, starts the loopback, launches
 * the initialized game and sets up the login state that recharge checks.
 */
package com.bq4.sdk2.pager.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static w1.FreshProcess.await;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bq4.sdk2.beans.SmallBean;
import com.google.gson.Gson;
import com.oblelio.fusionsdk.fspyment.PayManagement;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.ApiPaths;
import org.cocos2dx.lib.AppConfig;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import server.Loopback;
import server.PayPages;
import w1.FreshProcess;
import w1.FunsionSdkUtils;
import w1.MainActivity;

/** The pay path from the game's JS recharge through the fusion SDK, the server's order and the channel adapter to the pay page and back. */
@RunWith(RobolectricTestRunner.class)
public class PayPathTest {
    /** The game listener's calls, as "name[args]". */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The launched game activity; the pay page is found among the activities it starts.
     */
    private MainActivity game;

    @Before
    public void launchInitializedAndLoggedIn() throws Exception {
        FreshProcess.reset();
        // preOrderNo is static and outlives a test in the one JVM, so it is cleared and no order
        // number from an earlier test can carry over.
        PayManagement.preOrderNo = "";
        GameServer.reset();
        Loopback.start();
        // get() waits on the launch's result, so every test starts with an initialized game that
        // reports into calls.
        game = FreshProcess.launchInitialized(calls).get();
        // what a login leaves: the fusion login uuid, the SDK token and the chosen small account
        FsLocalSaveHelper.getInstance().setLoginUUID("uuid1");
        AppConfig.sdkToken = "sdk-token";
        // The uid u7 chosen here is the one expected as uid=u7 in the pay URL and in the server's
        // stored order.
        AppConfig.smallList = new Gson().fromJson("{\"uid\":\"u7\",\"token\":\"s7\",\"user_name\":\"小号7\"}", SmallBean.Data.Small_list.class);
        // getNextStartedActivity pops one intent per call and returns null when none are left, so
        // this empties the queue and payPage sees only what the recharge starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // drop the screens start-up opened
        }
    }

    /** JS recharge with the game's order. */
    private static void recharge(String billNo, double money, int callType) throws Exception {
        // callType 0 and PayManagement.FUSION_PAY_TYPE_SDK_SELF take different checks in
        // payChecksStopBeforeThePage; money is a double, which is why the URL carries amount=6.0.
        FunsionSdkUtils.recharge(new JSONObject().put("call_type", callType).put("fs_bill_no", billNo).put("pay_money", money)
                .put("goods_name", "钻石").put("ext", "ext1").put("role_id", "r9").put("server_id", 3).toString());
        // Runs what recharge posted to the main thread, so the toasts it shows can be read
        // straight after.
        ShadowLooper.idleMainLooper();
    }

    /** The pay page, once the server's order has come back. */
    private ActivityController<KyzhPayActivity> payPage() throws InterruptedException {
        // Polls until the server's order reply has made the game start an activity; peek leaves
        // the intent queued for the next line to take.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(KyzhPayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the page's WebView has already loaded its URL
        // when it is returned.
        return Robolectric.buildActivity(KyzhPayActivity.class, intent).setup();
    }

    private static void alert(WebView web, String message) {
        // Calls the page's WebChromeClient as a JS alert(message) would, with a result whose
        // callback does nothing; idling then runs whatever the handler posted, such as finishing.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(r -> { }));
        ShadowLooper.idleMainLooper();
    }

    /** What the page's browser would get: GET, or POST of a form. */
    private static String http(String url, String form) throws IOException {
        // A real connection, so the request reaches the local server as the page's browser would
        // send it.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Turning on output makes HttpURLConnection send the form as a POST; with a null form
            // the request stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void rechargeReachesThePayPageAndItsSuccessAlertEndsInOnPaySuccess() throws Exception {
        recharge("", 6, 0);
        ActivityController<KyzhPayActivity> controller = payPage();
        KyzhPayActivity page = controller.get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The fixed part is quoted so its ? and & match literally, and the sign is matched only as
        // 32 word characters.
        assertTrue(url, url.matches(Pattern.quote(ApiPaths.baseUrl + "?ct=sdkui&ac=pay&uid=u7&appid=CHANNEL_APP_ID&cporderid=" + PayManagement.preOrderNo
                + "&serverid=3&charid=r9&extinfo=ext1&amount=6.0&sign=") + "\\w{32}&paycanal=android&sdk=2.0"));
        assertEquals("uuid1", GameServer.last(GameServer.PAY_REQUEST).data().getString("login_uuid"));

        // The served page carries alert('order…'); its order id is replayed as an alert, and the
        // submit below posts page.orderId, which is read after that replay.
        Matcher order = Pattern.compile("alert\\('(order\\w+)'\\)").matcher(http(url, null));
        assertTrue(order.find());
        alert(page.webView, order.group(1));
        // Without this the submit does not report success, as the unpaid test shows.
        PayPages.acceptPayments();
        assertTrue(http(ApiPaths.baseUrl + "?ct=sdkui&ac=paySubmit", "order=" + page.orderId).contains("alert('支付成功')"));
        alert(page.webView, "支付成功");
        assertTrue(page.isFinishing());
        // The listener's last call is checked only after the page has gone through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertTrue(calls.toString(), calls.get(calls.size() - 1).equals("onPaySuccess"));
        assertEquals("u7", PayPages.orders.get(page.orderId).getString("uid"));
    }

    @Test
    public void payingWithoutMoneyLeavesTheOrderUnpaidAndClosingEndsInOnPayFailed() throws Exception {
        recharge("", 6, 0);
        ActivityController<KyzhPayActivity> controller = payPage();
        // Loading the page makes the server store one order, which is the only key read next.
        http(shadowOf(controller.get().webView).getLastLoadedUrl(), null);
        String order = PayPages.orders.keySet().iterator().next();
        assertFalse(http(ApiPaths.baseUrl + "?ct=sdkui&ac=paySubmit", "order=" + order).contains("支付成功"));
        assertEquals(false, PayPages.orders.get(order).get("paid"));
        // Both a message that is not the success text and a null message are expected to cancel
        // the JsResult.
        for (String message : new String[]{"请选择支付方式", null}) {
            JsResult result = new JsResult(r -> { });
            shadowOf(controller.get().webView).getWebChromeClient().onJsAlert(controller.get().webView, "", message, result);
            assertTrue(message, shadowOf(result).wasCancelled());
        }
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, controller.get().webView.getSettings().getMixedContentMode());
        // Leaving by back press with no success alert is expected to end in onPayFailed with the
        // values checked below.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("onPayFailed[2, -1, 支付失败]", calls.get(calls.size() - 1));

        // The extinfo and charid values hold &, =, spaces and non-ASCII text, to check that they
        // reach the server's query unchanged.
        KyzhPayActivity.start(game, "c1", "3", "6", "a&b=c 中", "r 9");
        http(shadowOf(payPage().get().webView).getLastLoadedUrl(), null);
        assertEquals("a&b=c 中", GameServer.last("pay").query.get("extinfo"));
        assertEquals("r 9", GameServer.last("pay").query.get("charid"));
        // Two orders, one for each pay page whose URL was fetched.
        assertEquals(2, PayPages.orders.size());
    }

    @Test
    public void payChecksStopBeforeThePage() throws Exception {
        // A negative amount is stopped by its own toast before any order is made.
        recharge("", -1, 0);
        assertEquals("\u5145\u503c\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e0", ShadowToast.getTextOfLatestToast());
        recharge("", 6, PayManagement.FUSION_PAY_TYPE_SDK_SELF);
        assertEquals("订单生成有误,请重试...", ShadowToast.getTextOfLatestToast());
        // An empty login uuid counts as not logged in.
        FsLocalSaveHelper.getInstance().setLoginUUID("");
        recharge("", 6, 0);
        assertEquals("\u6682\u672a\u767b\u5f55\u4e0d\u53ef\u4f7f\u7528\u5145\u503c\u529f\u80fd", ShadowToast.getTextOfLatestToast());

        // With no small account and a bill number, the refusal comes through the listener as
        // onPayFailed instead of a toast.
        AppConfig.smallList = null;
        recharge("FS3", 6, PayManagement.FUSION_PAY_TYPE_SDK_SELF);
        assertEquals("onPayFailed[2, -1, 您暂未登录,请先登录]", calls.get(calls.size() - 1));
        // None of the refused recharges started the pay page.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
