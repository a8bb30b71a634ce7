/*
 * Keeps the logged-in user's state in static fields and drives the login entry points.
 * loadUserData reads a one-time userData.json file, treats a uid in it as a cloud-phone session
 * that turns off saved auto-login, and then deletes the file. startOneKeyLogin launches the auth
 * app's activity with request code 941 when it resolves, and otherwise follows the server config
 * to prompt a download. onActivityResult turns result 100 into a login by uid through AccountApi.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class UserSession {

    public static String accessToken = "";
    public static String userData = "";


    public static String accountName = "";
    public static String loginSource = "";

    public static boolean cloudPhone = false;

    public static void loadUserData(Context context) {
        // The text read here stays in memory after the file is deleted below, so getUid keeps
        // working for this process until clearUserData empties it.
        userData = FileStorage.read(context, "userData.json");
        Logger.tag("").debug("用户信息：" + userData);

        // 判断是否是云手机环境
        if (!TextUtils.isEmpty(getUid())) {
            cloudPhone = true;
            Logger.tag("").debug("当前环境：云手机");

            // 关闭sp 自动登录
            ConfigStore.setAutoLogin(false);
            ConfigStore.setPassword("");
            Logger.tag("").debug("当前环境：云手机，SP 自动登录已经关闭。");
        }

        // Deleted on every load, so the file is consumed once and a later load finds nothing
        // unless it is written again.
        FileStorage.delete(context, "userData.json");
    }

    public static boolean isCloudPhone() {
        return cloudPhone;
    }


    public static void setAccessToken(String accessToken) {
        UserSession.accessToken = accessToken;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccountName(String accountName) {
        UserSession.accountName = accountName;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void clearUserData(boolean isClearAccountAndPwd) {
        // Empties only the in-memory text, after which getUid returns an empty string.
        userData = "";
        Logger.tag("").debug("已清除用户信息");
    }

    public static String getUserData() {
        return userData;
    }

    public static String getUid() {
        try {
            String data = getUserData();
            // Null or empty data, malformed JSON or a missing uid key each throw and are caught,
            // so in those cases the result is an empty string.
            JsonObject json = new Gson().fromJson(data, JsonObject.class);
            return json.get("uid").getAsString();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 仅处理一键登录(请求码941)的结果
     */
    public static void onActivityResult(Activity host, int requestCode, int resultCode, Intent data, RequestListener<LoginBean.Data> listener) {
        // Other request codes are ignored, so every result can be forwarded here; only result code
        // 100 triggers login, using the uid extra from the auth activity.
        if (requestCode == 941) {
            if (resultCode == 100) {
                String uid = data.getStringExtra("uid");
                AccountApi.loginByUid(uid, listener);
            }
        }
    }


    public static void requestLogin(String uid, RequestListener<LoginBean.Data> listener) {
        AccountApi.loginByUid(uid, listener);
    }

    /**
     * 一键登录
     */
    public static void startOneKeyLogin(Activity host) {
        Intent intent = new Intent();
        // The target activity is named explicitly by package and class from AppConfig, so it only
        // resolves when authPackage names an installed app containing that activity.
        intent.setClassName(AppConfig.authPackage, AppConfig.authActivity);
        PackageManager packageManager = host.getPackageManager();
        // resolveActivity returns null when no matching activity exists, which selects the
        // download path below.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo != null) {
            host.startActivityForResult(intent, 941);
            // 跳转到登录页面
        } else {
            Config.Data data = AppConfig.config;
            int guide_app = data.guide_app;
            // When guide_app is 1, the install prompt is shown on every attempt, and guide_down
            // equal to 1 is passed as the dialog's boolean flag.
            if (guide_app == 1) {
                int guide_down = data.guide_down;
                PopDialogWebView.showInstallDialog(host, "一键登录需要安装游戏平台，立即下载？", guide_down == 1);
            } else {
                // 拿到上次的时间戳
                long lastTime = ConfigStore.getLong(ConfigStore.lastGuideTimeKey, 0L);

                long currentTs = System.currentTimeMillis();

                // Days become milliseconds through a long multiply, e.g. guide_app_day 3 gives
                // 259200000 ms; with 0 days, any elapsed time shows the prompt.
                if (currentTs - lastTime > AppConfig.config.guide_app_day * 86400000L) {
                    int guide_down = AppConfig.config.guide_down;
                    PopDialogWebView.showInstallDialog(host, "一键登录需要安装游戏平台，立即下载？", guide_down == 1);
                } else {
                    ToastUtil.show("您尚未安装示例游戏平台，不支持一键登录");
                }
            }
        }
    }

    public static String getLoginSource() {
        return loginSource;
    }

    public static void setLoginSource(String loginSource) {
        UserSession.loginSource = loginSource;
    }


    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 展示游戏平台下载页面【弃用】
     */
    @Deprecated
    public static void openDownloadPage(Activity host) {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.authPackage, AppConfig.authActivity);
        PackageManager packageManager = host.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            host.startActivityForResult(intent, 941);
        } else {
            // Falls back to opening the configured download address in any app that handles
            // ACTION_VIEW, and shows a toast when none does.
            Uri uri = Uri.parse(AppConfig.config.getAppdown());
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent2.resolveActivity(host.getPackageManager());
            if (componentName != null) {
                host.startActivity(intent2);
            } else {
                Toast.makeText(host, "暂不支持的跳转", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
