package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the channel's pay service on the game server stand-in ({@link GameServer}); no money
 * moves. "?ct=sdkui&amp;ac=pay&amp;uid&amp;appid&amp;cporderid&amp;serverid&amp;charid&amp;extinfo&amp;amount&amp;sign"
 * (the page KyzhPayActivity loads) checks the sign, md5 of uid + appid + serverid + amount, makes a
 * channel order for the small account and serves a plain page that alerts "order&lt;id&gt;"; its pay
 * button posts the order to "?ct=sdkui&amp;ac=paySubmit". As no money can move, that leaves the order
 * unpaid and says so, unless a test has called {@link #acceptPayments()}: then it marks the order
 * paid, reports the purchase to an "android" bridge where the page has one (BrowserActivity's h5pay)
 * and alerts "支付成功".
 */
public final class PayPages {
    /** Orders by id: uid, cporderid, amount, paid. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();
    private static volatile boolean accepting;

    private PayPages() {
    }

    /** For a test only: from now until the next install, the pay button pays. */
    public static void acceptPayments() {
        accepting = true;
    }

    public static void install() {
        orders.clear();
        accepting = false;
        GameServer.handlers.put("pay", PayPages::page);
        GameServer.handlers.put("paySubmit", PayPages::submit);
    }

    private static String page(GameServer.Request r) throws Exception {
        Map<String, String> q = r.query;
        String uid = q.getOrDefault("uid", ""), amount = q.getOrDefault("amount", "");
        if (uid.isEmpty() || !md5(uid + q.get("appid") + q.get("serverid") + amount).equals(q.get("sign"))) {
            return html("订单参数错误", "");
        }
        String id = "KY" + lastId.incrementAndGet();
        orders.put(id, new JSONObject().put("uid", uid).put("cporderid", q.get("cporderid"))
                .put("amount", Double.parseDouble(amount)).put("paid", false));
        return html("订单 " + id + "，金额 ¥" + amount + "<form method='post' action='?ct=sdkui&ac=paySubmit'>"
                + "<input type='hidden' name='order' value='" + id + "'><button>确认支付</button></form>",
                "alert('order" + id + "')");
    }

    private static String submit(GameServer.Request r) throws Exception {
        JSONObject order = orders.get(r.form.getOrDefault("order", ""));
        if (order == null || order.getBoolean("paid")) {
            return html("订单不存在或已支付", "");
        }
        if (!accepting) {
            return html("支付未完成，订单未支付", "");
        }
        order.put("paid", true);
        return html("支付成功", "if(window.android)android.h5pay(JSON.stringify({money:" + order.get("amount")
                + "}));alert('支付成功')");
    }

    private static String html(String text, String script) {
        return "<html><head><meta charset='utf-8'></head><body><p>" + text + "</p><script>" + script
                + "</script></body></html>";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
