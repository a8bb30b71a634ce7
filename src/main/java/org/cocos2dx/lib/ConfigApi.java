/*
 * Tells a listener whether a base address is configured, and fetches the channel config using the
 * app id, member and channel values, a timestamp and a signature. The reply becomes either a
 * success carrying its data or an error with a message.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.listener.BooleanListener;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Network set-up and the channel config request; isBeta labels a beta build, testEnvironment sends web pages to the test hosts.
 */
public class ConfigApi {
    public static boolean isBeta = BuildConfig.DEBUG;
    public static boolean testEnvironment = false;

    public static void initNetwork(BooleanListener listener) {
        boolean ready = !TextUtils.isEmpty(ApiPaths.baseUrl);
        // The result is always posted to the main looper, so the listener runs later even when
        // this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> listener.result(ready));
    }

    public static void requestConfig(RequestListener<Config.Data> listener) {
        NetTask netTask = new NetTask();
        netTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("appid", AppConfig.appId);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("channel_996", AppConfig.channel996);
                    mapParams.put("time", CryptoUtils.getTimestamp());
                    mapParams.put("sign", CryptoUtils.sign(AppConfig.appId));
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.configPath, mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception turns the request result into an empty string, which parses to
                    // no config below and so reports the network error.
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("config: " + result);
                Config config = null;
                try {
                    // A null result throws here and is caught, which leaves config null.
                    config = new Gson().fromJson(result.toString(), Config.class);
                } catch (Exception e) {
                    Logger.tag("NET").error(e);
                }
                if (config == null) {
                    listener.error("网络错误");
                } else if (config.getCode() == 1) {
                    listener.onSuccess(config.getData());
                } else {
                    listener.error(config.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {
                // A cancelled task reports the same network error as a failed parse.
                listener.error("网络错误");
            }
        });
        netTask.execute();
    }
}
