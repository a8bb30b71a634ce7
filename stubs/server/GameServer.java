package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server, which cannot be had here: a small HTTP server on 127.0.0.1
 * (port chosen at start) that tests and the start command start themselves. It answers the fusion
 * SDK's API (form posts with ver, URL-encoded JSON data and sign; flat JSON replies with an integer
 * code) and the shell's pre-registration stat, and keeps every request it gets. Requests are
 * dispatched on the "ac" query parameter (the channel SDK's "?ct=..&ac=.." URLs), else on the
 * path; other areas add their endpoints and pages to {@link #handlers}.
 */
public final class GameServer {

    /** A request as the server got it. */
    public static final class Request {
        public final String key, body;
        public final Map<String, String> query, form;

        Request(String key, Map<String, String> query, String body) {
            this.key = key;
            this.query = query;
            this.body = body;
            this.form = parse(body);
        }

        /** The fusion SDK's "data" JSON (URL-decoded), or an empty object. */
        public JSONObject data() throws JSONException {
            return new JSONObject(form.containsKey("data") ? form.get("data") : "{}");
        }
    }

    public interface Handler {
        /** The reply body: JSON text (sent as application/json) or a page. */
        String answer(Request request) throws Exception;
    }

    private interface Api {
        JSONObject answer(JSONObject data) throws JSONException;
    }

    /** Handlers by "ac" query parameter, else by path without the leading "/". */
    public static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public static final List<Request> received = new CopyOnWriteArrayList<>();
    /** Non-zero: every fusion API call is refused with this code. */
    public static volatile int replyCode;
    /** True: every request gets HTTP 503, which the clients take as a network failure. */
    public static volatile boolean down;

    /** Fusion API paths, as JyConstanst appends them to the sdk param fs_sdk_url. */
    public static final String LOGIN = "api/login", PAY_REQUEST = "api/pay_request", PAY_NOTIFY = "api/pay_notify",
            CHECK_SDK = "api/check_sdk", EXT_INFO = "api/ext_info", ACTIVATE = "api/activate";
    /** The shell's stat, POSTed to {StatUrl}stat/beforeReg. */
    public static final String STAT_BEFORE_REG = "stat/beforeReg";

    private static HttpServer server;
    private static String base;

    static {
        fusion(LOGIN, GameServer::login);
        fusion(PAY_REQUEST, GameServer::payRequest);
        fusion(PAY_NOTIFY, d -> new JSONObject().put("fs_bill_no", d.optString("fs_bill_no"))
                .put("pay_money", d.opt("pay_money")));
        fusion(CHECK_SDK, d -> new JSONObject().put("fs_app_id", d.optInt("fs_app_id"))
                .put("channel_tag", d.optString("channel_tag")));
        fusion(EXT_INFO, d -> new JSONObject().put("sdk_name", d.optString("sdk_name"))
                .put("server_time", System.currentTimeMillis() / 1000));
        fusion(ACTIVATE, d -> new JSONObject().put("fac_no", d.optString("fac_no")));
        handlers.put(STAT_BEFORE_REG, r -> new JSONObject().put("code", 0)
                .put("state", r.form.get("state")).put("is_finish", "false").toString());
    }

    private GameServer() {
    }

    /** Starts the server once; returns its base URL, "http://127.0.0.1:port/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", GameServer::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets the requests and clears the failure switches. */
    public static void reset() {
        received.clear();
        replyCode = 0;
        down = false;
    }

    /** The last request dispatched under key, or null. */
    public static Request last(String key) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).key.equals(key)) {
                return received.get(i);
            }
        }
        return null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        // The JDK decodes chunked bodies; read to the end.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Request request = new Request(query.containsKey("ac") ? query.get("ac")
                : exchange.getRequestURI().getPath().substring(1), query, body);
        received.add(request);
        Handler handler = handlers.get(request.key);
        int status = 200;
        String reply;
        if (down || handler == null) {
            status = down ? 503 : 404;
            reply = "";
        } else {
            try {
                reply = handler.answer(request);
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("{") || reply.startsWith("[")
                ? "application/json" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** k=v&k=v, each part URL-decoded once; an undecodable part is kept as it came. */
    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** A fusion API endpoint: the answer gets code 0 and msg "ok" unless it sets its own. */
    private static void fusion(String path, Api api) {
        handlers.put(path, r -> {
            JSONObject reply = replyCode != 0 ? new JSONObject().put("code", replyCode).put("msg", "refused")
                    : api.answer(r.data());
            if (!reply.has("code")) {
                reply.put("code", 0).put("msg", "ok");
            }
            return reply.toString();
        });
    }

    /** 107: verifies the channel login (account_detail's uid and token) and opens a session. */
    private static JSONObject login(JSONObject d) throws JSONException {
        String account = d.optString("account_name");
        JSONObject detail = new JSONObject(d.optString("account_detail", "{}"));
        if (account.isEmpty() || !account.equals(detail.optString("uid")) || detail.optString("token").isEmpty()) {
            return new JSONObject().put("code", 1001).put("msg", "channel login not verified");
        }
        return new JSONObject().put("login_account", account).put("platform_uid", account)
                .put("token", UUID.randomUUID().toString()).put("login_uuid", UUID.randomUUID().toString())
                .put("platform_time", String.valueOf(d.optLong("req_time")))
                .put("fs_login_exts", new JSONObject().put("is_show_reward_video", "1"));
    }

    /** 108: makes an order with a fresh bill number for the game's goods and amount. */
    private static JSONObject payRequest(JSONObject d) throws JSONException {
        String bill = "FS" + UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("fs_bill_no", bill).put("pay_type", 2).put("enc_type", "")
                .put("pay_args", new JSONObject().put("fs_goods_id", d.optString("goods_id"))
                        .put("pay_money", d.opt("pay_money")).put("cp_order_id", d.optString("cp_order_id"))
                        .put("fs_notify_url", base + PAY_NOTIFY));
    }
}
