package com.bq4.sdk2.pager.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bq4.sdk2.beans.SmallBean;
import com.google.gson.Gson;
import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.constant.JyMiYue;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.fspyment.PayManagement;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.ApiPaths;
import org.cocos2dx.lib.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import server.PayPages;

/** The pay path: the game's order through the fusion SDK and the channel adapter to the pay page and back. */
@RunWith(RobolectricTestRunner.class)
public class PayPathTest {
    private final List<String> calls = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        GameServer.reset();
        PayPages.install();
        JyMiYue.FS_SDK_URL = GameServer.start();
        ApiPaths.baseUrl = GameServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionConfigHelper.getInstance().setSdkConfig(game);
        JyApiManager.getInstance().init(game);
        FsLocalSaveHelper.getInstance().setFsInitParams(new FsInitParams());
        FsLocalSaveHelper.getInstance().setLoginUUID("uuid1");
        FsLocalSaveHelper.getInstance().setFsListener((FsListener) Proxy.newProxyInstance(FsListener.class.getClassLoader(),
                new Class<?>[]{FsListener.class}, (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)))));
        AdapterManager.initAdapter(game);
        PayManagement.preOrderNo = "";
        AppConfig.initialized = AppConfig.loginEnabled = true;
        AppConfig.serverUrl = "APP1";
        AppConfig.downloadUrl = "T1";
        AppConfig.smallList = new Gson().fromJson("{\"uid\":\"u7\",\"token\":\"s7\",\"user_name\":\"小号7\"}", SmallBean.Data.Small_list.class);
    }

    /** The game's order; call_type 2 pays with the game's own bill number instead of the server's. */
    private void pay(int callType, String billNo, double money) {
        FsPayParams params = new FsPayParams();
        params.setPayCallType(callType);
        params.setFsBillNo(billNo);
        params.setJsPayArgs("{\"fs_goods_id\":\"g6\"}");
        params.setPayMoney(money);
        params.setCpExt("ext1");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(3);
        role.setRoleID("r9");
        PayManagement.fusionSdkPay(game, "yiwanqu", params, role);
    }

    /** The pay page, once the server's order has come back (NetTask-like worker thread). */
    private ActivityController<KyzhPayActivity> payPage() throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(KyzhPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KyzhPayActivity.class, intent).setup();
    }

    private static void alert(WebView web, String message) {
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(r -> { }));
        ShadowLooper.idleMainLooper();
    }

    /** What the page's browser would get: GET, or POST of a form. */
    private static String http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void orderReachesThePayPageAndItsSuccessAlertEndsInOnPaySuccess() throws Exception {
        pay(0, "", 6);
        ActivityController<KyzhPayActivity> controller = payPage();
        KyzhPayActivity page = controller.get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.matches(Pattern.quote(ApiPaths.baseUrl + "?ct=sdkui&ac=pay&uid=u7&appid=APP1&cporderid=FS") + "\\w+"
                + Pattern.quote("&serverid=3&charid=r9&extinfo=ext1&amount=6.0&sign=") + "\\w{32}&paycanal=android&sdk=2.0"));

        Matcher order = Pattern.compile("alert\\('(order\\w+)'\\)").matcher(http(url, null));
        assertTrue(order.find());
        alert(page.webView, order.group(1));
        assertTrue(http(ApiPaths.baseUrl + "?ct=sdkui&ac=paySubmit", "order=" + page.orderId).contains("alert('支付成功')"));
        alert(page.webView, "支付成功");
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[onPaySuccess]", calls.toString());
        assertTrue(url.contains("cporderid=" + PayManagement.preOrderNo + "&"));
        assertEquals("u7", PayPages.orders.get(page.orderId).getString("uid"));
    }

    @Test
    public void closingWithoutPayingEndsInOnPayFailed() throws Exception {
        pay(0, "", 6);
        ActivityController<KyzhPayActivity> controller = payPage();
        alert(controller.get().webView, "orderKY2");
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[onPayFailed[2, -1, 支付失败]]", calls.toString());
    }

    @Test
    public void payChecksStopBeforeThePage() {
        pay(PayManagement.FUSION_PAY_TYPE_SDK_SELF, "", 6);
        assertEquals("订单生成有误,请重试...", ShadowToast.getTextOfLatestToast());

        AppConfig.smallList = null;
        pay(PayManagement.FUSION_PAY_TYPE_SDK_SELF, "FS3", 6);
        assertEquals("[onPayFailed[2, -1, 您暂未登录,请先登录]]", calls.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
