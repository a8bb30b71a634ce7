package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The channel SDK's API on the game server stand-in ({@link GameServer}): form posts to
 * "?ct=sdk2023&amp;ac=&lt;name&gt;" with appid, member_id, token (and small_token) and the AES
 * "value" that CryptoUtils makes; replies {code, message, data}, code 1 = ok. {@link #install()}
 * adds the handlers; what the SDK reports is kept here.
 */
public final class ChannelApi {
    /** CryptoUtils' placeholder key. */
    private static final byte[] KEY = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);

    /** The config the SDK reads at init (Config.Data), by app id; tests may change them before init. */
    public static final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    /** The config of the app id the game's fusion config names (CHANNEL_APP_ID). */
    public static JSONObject config;
    /** Roles reported, by small-account token; crash logs uploaded. */
    public static final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    public static final List<String> crashLogs = new CopyOnWriteArrayList<>();

    private ChannelApi() {
    }

    /** Adds the channel handlers to the server and sets the default config. */
    public static void install() throws Exception {
        roles.clear();
        crashLogs.clear();
        configs.clear();
        config = new JSONObject().put("tiaoshi", 2).put("littlePop", 0).put("baidu_appid", "10001").put("baidu_key", "stand-in-key").put("floatball", true)
                .put("floatball_icon", "").put("gonggao", GameServer.start() + "?ct=sdkui&ac=gonggao")
                .put("is_click_login", 0).put("is_coin", true).put("smalluser", true).put("remove_view", false)
                .put("login", new JSONObject().put("mobile", true).put("app", false).put("username", true).put("userLogin", true))
                .put("kefu_service", new JSONObject().put("wx_url", "").put("qq_code", "").put("work_hour_start", "9").put("work_hour_end", "18"))
                .put("config_button", new JSONObject().put("platform_coin", true).put("bind_coin", true));
        configs.put("CHANNEL_APP_ID", config);
        GameServer.handlers.put("config", r -> configs.containsKey(r.form.getOrDefault("appid", ""))
                ? reply(1, "ok", configs.get(r.form.get("appid"))) : reply(0, "应用不存在", null));
        GameServer.handlers.put("gonggao", r -> "<html><body><h3>公告</h3><p>欢迎来到游戏！</p></body></html>");
        GameServer.handlers.put("noticeId", r -> loggedIn(r) ? reply(1, "ok", "") : reply(0, "请先登录", ""));
        GameServer.handlers.put("roleInfo", r -> {
            if (!loggedIn(r) || r.form.getOrDefault("small_token", "").isEmpty()) {
                return reply(0, "请先登录", "");
            }
            roles.put(r.form.get("small_token"), value(r));
            return reply(1, "ok", "角色上报成功");
        });
        GameServer.handlers.put("smallUserInfo", r -> {
            String small = r.form.getOrDefault("small_token", "");
            return loggedIn(r) && !small.isEmpty()
                    ? reply(1, "ok", new JSONObject().put("small_token", small).put("role", roles.getOrDefault(small, new JSONObject())))
                    : reply(0, "请先登录", "");
        });
        GameServer.handlers.put("crashLog", r -> {
            String log = value(r).optString("crash_log");
            if (log.isEmpty()) {
                return reply(0, "日志为空", "");
            }
            crashLogs.add(log);
            return reply(1, "ok", null);
        });
    }

    private static boolean loggedIn(GameServer.Request r) {
        return !r.form.getOrDefault("token", "").isEmpty();
    }

    /** The request's "value", decrypted as CryptoUtils.aesDecrypt does. */
    public static JSONObject value(GameServer.Request r) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] data = Base64.getDecoder().decode(r.form.getOrDefault("value", "").replace("_", "+"));
        return new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
    }

    public static String reply(int code, String message, Object data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data).toString();
    }
}
