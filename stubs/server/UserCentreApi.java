package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel SDK's user-centre endpoints on the game server stand-in ({@link GameServer}): the
 * float-ball page (userBall: the member, balances and the page's entries) and popup (new_index),
 * binding, checking and changing the phone, the password change, notices, and the coin top-up (pay
 * config, payment, pay records). Members, their sessions and the SMS codes are {@link LoginApi}'s;
 * balances, orders and notices live here in memory. No payment is taken: an order stays unpaid, and
 * the payment URL opens a page that says so. A session a test has ended ({@link #expired}) gets
 * code 100 from the pay and notice calls. {@link #install()} after LoginApi.install().
 */
public final class UserCentreApi {
    public static final int PAGE_SIZE = 10;
    public static final String[] GOODS = {"6", "30", "68", "128", "328", "648"};
    public static final String[][] PAYMENTS = {{"alipay", "支付宝"}, {"wxpay", "微信支付"}};

    /** A member's balances and orders (newest first: order_id, payment, money, order_time, status). */
    public static final class Wallet {
        public int coin, bind;
        public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    }

    public static final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    /** Notices, newest first: id, title, time, html. */
    public static final List<JSONObject> notices = new CopyOnWriteArrayList<>();
    public static final Set<String> expired = ConcurrentHashMap.newKeySet();

    private interface Answer {
        String answer(LoginApi.Account account, GameServer.Request r) throws Exception;
    }

    private UserCentreApi() {
    }

    public static Wallet wallet(LoginApi.Account account) {
        return wallets.computeIfAbsent(account.name, k -> new Wallet());
    }

    public static void notice(String title, String html) throws Exception {
        notices.add(0, new JSONObject().put("id", String.valueOf(notices.size() + 1)).put("title", title)
                .put("time", now()).put("html", html));
    }

    /** Makes an unpaid order; returns its id. */
    public static String order(LoginApi.Account account, String money, String payment) throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        wallet(account).orders.add(0, new JSONObject().put("order_id", id).put("icon", "").put("payment", payment)
                .put("money", money).put("order_time", now()).put("status", "待支付"));
        return id;
    }

    public static void install() throws Exception {
        wallets.clear();
        notices.clear();
        expired.clear();
        String base = GameServer.start();
        on("userBall", false, (a, r) -> {
            Wallet w = wallet(a);
            JSONObject user = new JSONObject().put("user_name", a.name).put("pet_name", a.name).put("head", "")
                    .put("phone", a.phone).put("coin", String.valueOf(w.coin)).put("coin_name", "平台币")
                    .put("bind", String.valueOf(w.bind)).put("bind_name", "绑定币").put("coin_pay", true).put("bind_pay", true)
                    .put("bind_url", base + "?ct=sdkui&ac=userPage&name=" + a.name + "&title=绑定币记录");
            return ChannelApi.reply(1, "ok", new JSONObject().put("user", user)
                    .put("nav_1", navs("公告", "SDK2001", "", "充值记录", "SDK2005", ""))
                    .put("nav_2", navs("客服中心", "kefu", ""))
                    .put("nav_3", navs("福利", "web", base + "?ct=sdkui&ac=userPage&name=" + a.name + "&title=福利"))
                    .put("nav_4", navs(a.phone.isEmpty() ? "绑定手机" : "换绑手机", "SDK2007", "", "修改密码", "SDK2008", "")
                            .put(new JSONObject().put("name", "实名认证").put("type", "3").put("url", "").put("icon", "").put("o", "1")))
                    .put("nav_5", navs("活动", "SDK2006", base + "?ct=sdkui&ac=userPage&name=" + a.name + "&title=活动"))
                    .put("nav_title", "更多"));
        });
        // old_phone "" binds a first phone; else it must be the bound one, and the code the new one's.
        on("bindPhone", false, (a, r) -> {
            JSONObject v = ChannelApi.value(r);
            if (!a.phone.equals(v.optString("old_phone")) || !code(v, v.optString("phone"))) {
                return ChannelApi.reply(0, a.phone.equals(v.optString("old_phone")) ? "验证码错误" : "原手机号不符", null);
            }
            String message = a.phone.isEmpty() ? "绑定成功" : "换绑成功";
            a.phone = v.getString("phone");
            return ChannelApi.reply(1, "ok", message);
        });
        on("verifyPhone", false, (a, r) -> code(ChannelApi.value(r), a.phone) ? ChannelApi.reply(1, "ok", "验证成功")
                : ChannelApi.reply(0, "验证码错误", null));
        // A new password ends the member's sessions.
        on("changePassword", false, (a, r) -> {
            JSONObject v = ChannelApi.value(r);
            if (v.optString("passwd").isEmpty() || !code(v, a.phone)) {
                return ChannelApi.reply(0, v.optString("passwd").isEmpty() ? "请输入新密码" : "验证码错误", null);
            }
            a.password = v.getString("passwd");
            LoginApi.tokens.values().removeIf(a::equals);
            return ChannelApi.reply(1, "ok", "密码修改成功，请重新登录");
        });
        on("noticeList", true, (a, r) -> page(notices, r));
        on("noticeDetail", true, (a, r) -> {
            for (JSONObject n : notices) {
                if (n.getString("id").equals(r.form.get("id"))) {
                    return ChannelApi.reply(1, "ok", new JSONObject(n, new String[]{"title", "time"}).put("content",
                            Base64.getEncoder().encodeToString(n.getString("html").getBytes(StandardCharsets.UTF_8))));
                }
            }
            return ChannelApi.reply(0, "公告不存在", null);
        });
        on("payConfig", true, (a, r) -> {
            JSONArray payment = new JSONArray();
            for (String[] p : PAYMENTS) {
                payment.put(new JSONObject().put("type", p[0]).put("name", p[1]).put("icon", "").put("select", false));
            }
            return ChannelApi.reply(1, "ok", new JSONObject().put("goods", new JSONArray(GOODS)).put("payment", payment));
        });
        on("payment", true, (a, r) -> {
            JSONObject v = ChannelApi.value(r);
            String money = v.optString("money");
            for (String[] p : PAYMENTS) {
                if (p[0].equals(v.optString("type"))) {
                    return !money.matches("[1-9]\\d{0,5}") ? ChannelApi.reply(0, "充值金额有误", null)
                            : ChannelApi.reply(1, "ok", base + "?ct=sdkui&ac=coinPay&order=" + order(a, money, p[1]));
                }
            }
            return ChannelApi.reply(0, "请选择充值方式", null);
        });
        on("payRecords", true, (a, r) -> page(wallet(a).orders, r));
        GameServer.handlers.put("coinPay", r -> {
            for (Wallet w : wallets.values()) {
                for (JSONObject o : w.orders) {
                    if (o.getString("order_id").equals(r.query.get("order"))) {
                        return "<html><body><h3>平台币充值</h3><p>订单 " + o.getString("order_id") + "：" + o.getString("money")
                                + " 元，" + o.getString("payment") + "，" + o.getString("status") + "</p></body></html>";
                    }
                }
            }
            return "<html><body><p>订单不存在</p></body></html>";
        });
        GameServer.handlers.put("userPage", r -> userPage(LoginApi.accounts.get(r.query.getOrDefault("name", "")), r.query.get("title")));
        // The float ball's popup: the member of the token.
        GameServer.handlers.put("new_index", r -> userPage(LoginApi.tokens.get(r.query.getOrDefault("token", "")), "个人中心"));
    }

    private static String userPage(LoginApi.Account a, String title) {
        return "<html><body><h3>" + title + "</h3><p>" + (a == null ? "请先登录" : a.name + "：平台币 "
                + wallet(a).coin + "，绑定币 " + wallet(a).bind) + "</p></body></html>";
    }

    /** A handler for a logged-in member; with expires, a session a test ended answers 100. */
    private static void on(String ac, boolean expires, Answer answer) {
        GameServer.handlers.put(ac, r -> {
            LoginApi.Account account = LoginApi.member(r);
            return expires && expired.contains(r.form.getOrDefault("token", "")) ? ChannelApi.reply(100, "登录已失效，请重新登录", null)
                    : account == null ? ChannelApi.reply(0, "请先登录", null) : answer.answer(account, r);
        });
    }

    private static boolean code(JSONObject v, String phone) {
        return !phone.isEmpty() && LoginApi.codeMatches(v.optString("sms_token"), phone, v.optString("code"));
    }

    private static JSONArray navs(String... nameTypeUrl) throws Exception {
        JSONArray navs = new JSONArray();
        for (int i = 0; i < nameTypeUrl.length; i += 3) {
            navs.put(new JSONObject().put("name", nameTypeUrl[i]).put("type", nameTypeUrl[i + 1])
                    .put("url", nameTypeUrl[i + 2]).put("icon", ""));
        }
        return navs;
    }

    /** Page p (the request's, from 1) of the list, with max_p. */
    private static String page(List<JSONObject> all, GameServer.Request r) throws Exception {
        int p = Integer.parseInt(r.form.getOrDefault("p", "1"));
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, (p - 1) * PAGE_SIZE); i < Math.min(all.size(), p * PAGE_SIZE); i++) {
            data.put(all.get(i));
        }
        return new JSONObject().put("code", 1).put("message", "ok").put("data", data)
                .put("max_p", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
