/*
 * Hosts the login flow and chooses its first page from the saved state. It registers with the
 * EventBus in onCreate and unregisters in onDestroy. While it is registered, every String posted
 * on the bus reaches onMessage, which parses it as a Nav and hands it to NavActionHandler. The
 * login fragments finish a login through the shared loginListener, which stores the token and
 * posts the next page as JSON, so each step goes out on the bus and comes back here.
 */
package com.bq4.sdk2.pager.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.utils.eventbus.KyzhSubscribe;
import com.google.gson.Gson;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.NavActionHandler;
import org.cocos2dx.lib.OneKeyLogin;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.StatsUtil;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.UserSession;

/**
 * Login host: picks the entry page and routes each posted Nav to its page.
 */
public class KyzhLoginActivity extends KyzhBaseActivity {

    /**
     * Completes a login with the SDK token: saved, then small-account choice or real-name check.
     */
    public RequestListener<LoginBean.Data> loginListener = new RequestListener<LoginBean.Data>() {
        // Stores the token in AppConfig before posting the next page, because the pages that
        // follow read AppConfig.sdkToken. On a cloud phone the token is kept in memory only and is
        // not saved to ConfigStore.
        @Override
        public void onSuccess(LoginBean.Data data) {
            AppConfig.sdkToken = data.getSdk_token();
            if (!UserSession.isCloudPhone()) {
                ConfigStore.saveToken(AppConfig.sdkToken);
            }
            StatsUtil.track("sign_in", "1");
            // An idcard_verify of 1 goes straight to small-account choice (SDK1006). Any other
            // value opens real-name verification (type "3") with payload "0".
            if (data.getIdcard_verify() == 1) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
            } else {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
            }
        }

        @Override
        public void error(String msg) {
            ToastUtil.show(msg);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId("kyzh_activity_login"));
        EventBus.getInstance().register(this);
        // The checks run in a fixed order, so the first match wins: a cloud phone with a uid, then
        // an open from the platform app with an access token, then auto-login with a saved token,
        // and finally the default login page SDK0000.
        if (UserSession.isCloudPhone() && !TextUtils.isEmpty(UserSession.getUid())) {
            UserSession.requestLogin(UserSession.getUid(), loginListener);
        } else if (KyzhSdk.openFromApp && !TextUtils.isEmpty(UserSession.getAccessToken())) {
            AppConfig.sdkToken = UserSession.getAccessToken();
            route("小号选择", "SDK1006");
        } else if (ConfigStore.isAutoLogin() && !TextUtils.isEmpty(ConfigStore.getToken())) {
            AppConfig.sdkToken = ConfigStore.getToken();
            // The saved token is placed in AppConfig before the check runs. If the check fails,
            // the route changes but that token stays in place.
            AccountApi.checkToken(new RequestListener<Code>() {
                @Override
                public void onSuccess(Code data) {
                    // Only a reply code of 1 counts as a valid token. Any other code, or a request
                    // error, falls back to the default login page.
                    if (data.getCode() == 1) {
                        route("小号选择", "SDK1006");
                    } else {
                        route("首选登录", "SDK0000");
                    }
                }

                @Override
                public void error(String msg) {
                    route("首选登录", "SDK0000");
                }
            });
        } else {
            route("首选登录", "SDK0000");
        }
    }

    /**
     * The finishing check matters because the token check replies asynchronously and may come back
     * after the activity has started closing.
     */
    private void route(String name, String type) {
        if (!isFinishing()) {
            NavActionHandler.handle(this, new Nav.NavBuilder(name, type).build());
        }
    }

    /**
     * Receives every String posted on the bus while this activity is registered. FASTLOGIN is a
     * command; any other string is read as Nav JSON.
     */
    @KyzhSubscribe
    public void onMessage(String json) {
        if (isFinishing()) {
            return;
        }
        if ("FASTLOGIN".equals(json)) {
            OneKeyLogin.startLogin(this, ok -> Logger.tag("login").debug("one-tap login: " + ok));
            return;
        }
        try {
            // A string that does not parse, or a handler that throws, is logged and not rethrown,
            // so one bad message does not break the bus delivery loop.
            NavActionHandler.handle(this, new Gson().fromJson(json, Nav.class));
        } catch (Exception e) {
            Logger.tag("login").error("bad nav: " + json, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from activities started during login to UserSession together with
        // loginListener, so a successful result continues the same login path.
        UserSession.onActivityResult(this, requestCode, resultCode, data, loginListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops posts from reaching an activity that is being destroyed. Without it,
        // the bus would keep a reference to this activity.
        EventBus.getInstance().unregister(this);
        OneKeyLogin.releaseLoginPage();
    }
}
