package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng carrier one-tap sign-in. There is no carrier here, so getLoginToken
 * answers onTokenFailed, unless a test's own call to setCarrierToken gave it a token; then it
 * answers onTokenSuccess with {"code":"600000","token":...}. Answers come on the main looper to
 * the listener set at that moment. No page is drawn, so its configs are not kept.
 */
public class UMVerifyHelper {
    private static UMVerifyHelper instance;
    private static String carrierToken;
    private UMTokenResultListener listener;

    /** One helper per process; each call hands it a new listener. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** For tests only: the token the next token requests get; null for none. */
    public static void setCarrierToken(String token) {
        carrierToken = token;
    }

    public void setLoggerEnable(boolean enabled) {
    }

    public void setAuthSDKInfo(String secret) {
    }

    /**
     * timeoutMs is ignored here and the answer comes at once, unlike the Umeng SDK, which waits on
     * the carrier for up to that time.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        final String token = carrierToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            JSONObject result = new JSONObject();
            try {
                if (token != null) {
                    listener.onTokenSuccess(result.put("code", "600000").put("token", token).toString());
                } else {
                    listener.onTokenFailed(result.put("code", "-1").put("msg", "no carrier network here").toString());
                }
            } catch (JSONException e) {
                Log.e("UMVerifyHelper", "result", e);
            }
        });
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void quitLoginPage() {
    }

    public void releasePreLoginResultListener() {
    }

    /** No page is shown here, so no control is ever clicked. */
    public void setUIClickListener(Object listener) {
    }

    public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }
}
