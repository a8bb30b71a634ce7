/*
 * Wraps the static Sentry client with a one-time initialisation guarded by isSentryInit, an
 * optional DSN override read from JSON, user and tag setup from another JSON string, and plain
 * message capture. Initialisation reads MainActivity.s_oActivityInstance, so that activity must
 * already be set. setTagsAndroid initialises on demand, while the two capture methods do not check
 * the flag.
 */
package w1;

import android.text.TextUtils;

import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;

import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.User;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SentryUtils {
    /**
     * Used unless initAndroidSentry receives a non-empty "androidSentryDsn" before the first
     * initialisation.
     */
    static String sentryDsn = "http://SENTRY_PUBLIC_KEY@sentry.example/13";
    public static boolean isSentryInit = false;

    // 初始化 sentry, native init
    private static void init() {
        // Later calls are no-ops, so once the client exists the DSN can no longer change.
        if(!isSentryInit){
            // 将sentry客户端全局保存一份即可
            Sentry.init(sentryDsn, new AndroidSentryClientFactory(MainActivity.s_oActivityInstance.getApplicationContext()));
            isSentryInit = true;
            JyLog.i("-------------------------SentryUtils init, sentryDsn = " + sentryDsn);
        }
    }

    // 初始化 sentry, native init
    public static void initAndroidSentry(String extra) {
        // Once initialised, the JSON is ignored entirely, so a DSN passed after setTagsAndroid has
        // already initialised has no effect.
        if(isSentryInit){
            return;
        }
        try {
            JSONObject jo = new JSONObject(extra);
            // getString throws when the key is missing or the text is not valid JSON; the finally
            // block still initialises, with the default DSN.
            String dsn = jo.getString("androidSentryDsn");
            if(!TextUtils.isEmpty(dsn)){
                sentryDsn = dsn;
                JyLog.i("-------------------------SentryUtils init, androidSentryDsn = " + dsn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            init();
        }
    }

    // function support
    public static void setTagsToNative(String szData){
        setTagsAndroid(szData);
        
    }

    public static void setTagsAndroid(String szData) {
        if (!isSentryInit) {
            init();
        }
        try {
            JSONObject jo = new JSONObject(szData);

            // Both keys are required; if either is missing, the JSONException skips the user, the
            // environment and all tags.
            String role_id = jo.getString("role_id");
            String role_name = jo.getString("role_name");
            Sentry.setUser(new User(role_id, role_name, null, null)); //设置user
            SentryClient storedClient = Sentry.getStoredClient();
            String tag = FusionConfigHelper.getInstance().getPlatformTag(MainActivity.s_oActivityInstance);
            // The environment comes from the platform tag in the fusion config, with a fixed
            // fallback string when that tag is null.
            storedClient.setEnvironment(tag != null ? tag : "qudaoceshi");
            // Every top-level key becomes a tag, role_id and role_name included, and getString
            // turns numbers and booleans into their text form.
            Iterator<?> iterator = jo.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next().toString();
                storedClient.addTag(key, jo.getString(key));
            }

            JyLog.i("-------------------------SentryUtils setTagsToNative");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendSentryExcepiton(String exception){
        Sentry.capture(exception);
    }

    //function support end

    //反馈Sentry消息到后台
    public static String sendMsg (String msg){
        JyLog.i("-------------------------SentryUtils sendMsg");
        Sentry.capture(msg);
        // The result is this constant whatever capture did with the message.
        return "SentryUtils sendMsg success";
    }

}
