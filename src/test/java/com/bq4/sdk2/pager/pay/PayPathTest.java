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
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.fspyment.PayManagement;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.ApiPaths;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.CryptoUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The pay path: the game's order through the fusion SDK and the channel adapter to the pay page and back. */
@RunWith(RobolectricTestRunner.class)
public class PayPathTest {
    private final List<String> calls = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FsLocalSaveHelper.getInstance().setFsListener((FsListener) Proxy.newProxyInstance(FsListener.class.getClassLoader(),
                new Class<?>[]{FsListener.class}, (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)))));
        FusionConfigHelper.getInstance().setSdkConfig(game);
        AdapterManager.initAdapter(game);
        PayManagement.preOrderNo = "";
        ApiPaths.baseUrl = "http://127.0.0.1:9/";
        AppConfig.initialized = AppConfig.loginEnabled = true;
        AppConfig.serverUrl = "APP1";
        AppConfig.downloadUrl = "T1";
        AppConfig.smallList = new Gson().fromJson("{\"uid\":\"u7\",\"token\":\"s7\",\"user_name\":\"小号7\"}", SmallBean.Data.Small_list.class);
    }

    /** The game's order, paid with its own pay args (call_type 2). */
    private void pay(String billNo, double money) {
        FsPayParams params = new FsPayParams();
        params.setPayCallType(PayManagement.FUSION_PAY_TYPE_SDK_SELF);
        params.setFsBillNo(billNo);
        params.setJsPayArgs("{\"fs_goods_id\":\"g6\"}");
        params.setPayMoney(money);
        params.setCpExt("ext1");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(3);
        role.setRoleID("r9");
        PayManagement.fusionSdkPay(game, "yiwanqu", params, role);
    }

    private ActivityController<KyzhPayActivity> payPage() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(KyzhPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KyzhPayActivity.class, intent).setup();
    }

    private static void alert(WebView web, String message) {
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(r -> { }));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void orderReachesThePayPageAndItsSuccessAlertEndsInOnPaySuccess() {
        pay("FS1", 6);
        ActivityController<KyzhPayActivity> controller = payPage();
        KyzhPayActivity page = controller.get();
        assertEquals(ApiPaths.baseUrl + "?ct=sdkui&ac=pay&uid=u7&appid=APP1&cporderid=FS1&serverid=3&charid=r9&extinfo=ext1&amount=6.0&sign="
                + CryptoUtils.md5("u7APP13" + "6.0") + "&paycanal=android&sdk=2.0", shadowOf(page.webView).getLastLoadedUrl());

        alert(page.webView, "orderKY1");
        alert(page.webView, "支付成功");
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("KY1", page.orderId);
        assertEquals("[onPaySuccess]", calls.toString());
    }

    @Test
    public void closingWithoutPayingEndsInOnPayFailed() {
        pay("FS2", 6);
        ActivityController<KyzhPayActivity> controller = payPage();
        alert(controller.get().webView, "orderKY2");
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[onPayFailed[2, -1, 支付失败]]", calls.toString());
    }

    @Test
    public void payChecksStopBeforeThePage() {
        pay("", 6);
        assertEquals("订单生成有误,请重试...", ShadowToast.getTextOfLatestToast());

        AppConfig.smallList = null;
        pay("FS3", 6);
        assertEquals("[onPayFailed[2, -1, 您暂未登录,请先登录]]", calls.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
