package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel SDK's login endpoints on the game server stand-in ({@link GameServer}): password,
 * phone-and-SMS, carrier one-tap and uid login, register, the token check, the SMS code,
 * small accounts and real-name verification. Members live here in memory, found by name and
 * by the SDK token a login hands out. No SMS is sent: the code is kept in {@link #sms} for the
 * player (the test) to read. {@link #install()} adds the handlers and forgets all members.
 */
public final class LoginApi {

    /** A member: its password, phone, real name and small accounts (uid, token, user_name). */
    public static final class Account {
        public final String name, uid = UUID.randomUUID().toString();
        public String password, phone = "", realName = "", idcard = "";
        public final List<JSONObject> smalls = new ArrayList<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }

        /** Adds a small account, false if the name is taken. */
        public boolean addSmall(String smallName) throws Exception {
            for (JSONObject small : smalls) {
                if (small.getString("user_name").equals(smallName)) {
                    return false;
                }
            }
            smalls.add(new JSONObject().put("uid", UUID.randomUUID().toString()).put("token", UUID.randomUUID().toString())
                    .put("user_name", smallName).put("is_login", 0));
            return true;
        }
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Members by the SDK token of their login. */
    public static final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /** SMS sent, by the sms token sendSms answered: {phone, code}. */
    public static final Map<String, String[]> sms = new ConcurrentHashMap<>();
    /** Phones by the carrier's one-tap token (the token UMVerifyHelper.setCarrierToken hands the SDK). */
    public static final Map<String, String> carrierPhones = new ConcurrentHashMap<>();

    private LoginApi() {
    }

    /** Opens a member with its first small account, named after it. */
    public static Account open(String name, String password) throws Exception {
        Account account = new Account(name, password);
        account.addSmall(name + "-1");
        accounts.put(name, account);
        return account;
    }

    /** The member whose SDK token the request carries, or null. */
    public static Account member(GameServer.Request r) {
        return tokens.get(r.form.getOrDefault("token", ""));
    }

    public static void install() {
        accounts.clear();
        tokens.clear();
        sms.clear();
        carrierPhones.clear();
        GameServer.handlers.put("register", r -> {
            JSONObject v = ChannelApi.value(r);
            String name = v.optString("user_name");
            if (name.isEmpty() || v.optString("passwd").isEmpty()) {
                return ChannelApi.reply(0, "账号和密码不能为空", null);
            }
            return accounts.containsKey(name) ? ChannelApi.reply(0, "账号已存在", null)
                    : login(1, open(name, v.getString("passwd")), true);
        });
        GameServer.handlers.put("passwordLogin", r -> {
            JSONObject v = ChannelApi.value(r);
            Account account = accounts.get(v.optString("user_name"));
            return account == null || account.password.isEmpty() || !account.password.equals(v.optString("passwd"))
                    ? ChannelApi.reply(0, "账号或密码错误", null) : login(1, account, false);
        });
        GameServer.handlers.put("uidLogin", r -> {
            String uid = ChannelApi.value(r).optString("uid");
            for (Account account : accounts.values()) {
                if (account.uid.equals(uid)) {
                    return login(1, account, false);
                }
            }
            return ChannelApi.reply(0, "账号不存在", null);
        });
        GameServer.handlers.put("sendSms", r -> {
            String phone = ChannelApi.value(r).optString("phone");
            if (!phone.matches("1\\d{10}")) {
                return ChannelApi.reply(0, "手机号格式错误", null);
            }
            String smsToken = UUID.randomUUID().toString();
            sms.put(smsToken, new String[]{phone, String.format("%06d", new Random().nextInt(1000000))});
            return ChannelApi.reply(1, "ok", smsToken);
        });
        // A phone new to the server opens a member named after it: code 100, a login too.
        GameServer.handlers.put("phoneLogin", r -> {
            JSONObject v = ChannelApi.value(r);
            String phone = v.optString("phone");
            return codeMatches(v.optString("sessionid"), phone, v.optString("code")) ? phoneLogin(phone, 100)
                    : ChannelApi.reply(0, "验证码错误", null);
        });
        // The carrier's one-tap token gives the phone it was handed out for; that phone logs in.
        GameServer.handlers.put("fetchPhone", r -> carrierPhones.containsKey(r.form.getOrDefault("mobile_token", ""))
                ? ChannelApi.reply(1, "ok", new JSONObject().put("mobile", carrierPhones.get(r.form.get("mobile_token"))))
                : ChannelApi.reply(0, "一键登录失败", null));
        GameServer.handlers.put("oneKeyLogin", r -> phoneLogin(ChannelApi.value(r).optString("phone"), 1));
        GameServer.handlers.put("checkToken", r -> member(r) == null ? ChannelApi.reply(100, "登录已失效", null)
                : ChannelApi.reply(1, "ok", ""));
        GameServer.handlers.put("smallInfo", r -> {
            Account account = member(r);
            return account == null ? ChannelApi.reply(0, "请先登录", null) : ChannelApi.reply(1, "ok",
                    new JSONObject().put("pet_name", account.name).put("face", "").put("vip", "0")
                            .put("huiyuan_img", "").put("small_list", new JSONArray(account.smalls)));
        });
        GameServer.handlers.put("addSmall", r -> {
            Account account = member(r);
            String name = ChannelApi.value(r).optString("name");
            if (account == null || name.isEmpty()) {
                return ChannelApi.reply(0, account == null ? "请先登录" : "小号名不能为空", null);
            }
            return account.addSmall(name) ? ChannelApi.reply(1, "ok", "添加成功") : ChannelApi.reply(0, "小号名已存在", null);
        });
        GameServer.handlers.put("verifyInfo", r -> {
            Account account = member(r);
            return account == null ? ChannelApi.reply(0, "请先登录", null) : ChannelApi.reply(1, "ok", new JSONObject()
                    .put("text", "根据国家相关规定，游戏用户需要进行实名认证").put("text1", "1.未成年人游戏时间将受到限制")
                    .put("text2", "2.未成年人充值金额将受到限制").put("name", account.realName)
                    .put("idcard", account.idcard).put("edit", !account.idcard.isEmpty()));
        });
        GameServer.handlers.put("submitVerify", r -> verify(r, false));
        GameServer.handlers.put("updateVerify", r -> verify(r, true));
    }

    /** Whether the code was sent to this phone under this sms token; a matched code is used up. */
    public static boolean codeMatches(String smsToken, String phone, String code) {
        String[] sent = sms.get(smsToken);
        return sent != null && sent[0].equals(phone) && sent[1].equals(code) && sms.remove(smsToken) != null;
    }

    /** Logs in the member with this phone; a phone new to the server opens a member named after it (code newCode). */
    private static String phoneLogin(String phone, int newCode) throws Exception {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return login(1, account, false);
            }
        }
        Account account = open(phone, "");
        account.phone = phone;
        return login(newCode, account, true);
    }

    private static String login(int code, Account account, boolean register) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return ChannelApi.reply(code, "ok", new JSONObject().put("sdk_token", token)
                .put("idcard_verify", account.idcard.isEmpty() ? 0 : 1).put("register", register));
    }

    /** Submit (once) or change (with the password) the member's real name and 18-character id card. */
    private static String verify(GameServer.Request r, boolean update) throws Exception {
        Account account = member(r);
        JSONObject v = ChannelApi.value(r);
        String name = v.optString("name"), idcard = v.optString("idcard");
        if (account == null) {
            return ChannelApi.reply(0, "请先登录", null);
        }
        if (update ? !account.password.equals(v.optString("passwd")) : !account.idcard.isEmpty()) {
            return ChannelApi.reply(0, update ? "密码错误" : "已实名认证", null);
        }
        if (name.isEmpty() || !idcard.matches("\\d{17}[\\dXx]")) {
            return ChannelApi.reply(0, "姓名或身份证号有误", null);
        }
        account.realName = name;
        account.idcard = idcard;
        return ChannelApi.reply(1, "ok", update ? "修改成功" : "认证成功");
    }
}
