/*
 * Wraps two notice endpoints, the paged list and the detail of one notice, in NetTask jobs. Each
 * job builds a parameter map with the app id and SDK token from AppConfig and sends it through
 * HttpClient in doInBackground. onTaskResult then parses the JSON reply with Gson and routes it by
 * code. Code 1 goes to listener.onSuccess. Code 100 calls the logout listener, or clears data and
 * exits the process if none is set. Any other code, and any parse failure, goes to listener.error.
 * The two methods differ only in path, request key and result type.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.NoticeBean;
import com.bq4.sdk2.beans.NoticeInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;

public class NoticeApi {
    /**
     * 获取公告列表
     */
    public static void requestNoticeList(int p, RequestListener<NoticeBean> listener) {
        // A new NetTask and callback are built for each call; nothing is shared between requests.
        NetTask netTask = new NetTask();
        netTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object params) {
                Logger.withTag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public Object doInBackground(int taskId, Object params) {
                try {
                    // This is a raw map holding mixed value types (the int p and strings); turning
                    // them into request text is left to HttpClient.
                    HashMap parameters = new HashMap<>();
                    parameters.put("p", p);
                    parameters.put("appid", AppConfig.appId);
                    parameters.put("token", AppConfig.sdkToken);
                    return HttpClient.request(ApiPaths.baseUrl + ApiPaths.noticeListPath, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any request exception yields an empty string. Gson parses that to null, so
                // getCode() below throws, and the listener receives the generic network error.
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    // If result is null, toString() throws too; the catch below reports that as
                    // the same network error.
                    NoticeBean news = new Gson().fromJson(result.toString(), NoticeBean.class);
                    if (news.getCode() == 1) {
                        listener.onSuccess(news);
                    } else if (news.getCode() == 100) {
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        // The server's message is passed to the caller unchanged.
                        listener.error(news.getMessage());
                    }
                } catch (Exception e) {
                    Logger.withTag("NET").debug("解析异常: " + e.getMessage());
                    // Parse failures and request failures both reach the caller as this one fixed
                    // message; the real cause only goes to the debug log.
                    listener.error("网络错误");
                }
            }

            @Override
            public void onTaskProgress(int taskId, Object... params) {
                // params is a varargs array, so this log line shows the array reference, not its
                // contents.
                Logger.withTag("NET").debug("onTaskProgress: " + params);
            }

            // Nothing happens on cancel; the listener is not notified from this callback.
            @Override
            public void onTaskCancel(int taskId) {
            }
        });
        netTask.execute();
    }

    /**
     * 获取指定id公告详情
     */
    public static void requestNoticeDetail(String id, RequestListener<NoticeInfoBean.Data> listener) {
        NetTask netTask = new NetTask();
        netTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object params) {
                Logger.withTag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public Object doInBackground(int taskId, Object params) {
                try {
                    HashMap parameters = new HashMap<>();
                    // The detail request is keyed by the notice id string in place of p.
                    parameters.put("id", id);
                    parameters.put("appid", AppConfig.appId);
                    parameters.put("token", AppConfig.sdkToken);
                    return HttpClient.request(ApiPaths.baseUrl + ApiPaths.noticeDetailPath, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    NoticeInfoBean news = new Gson().fromJson(result.toString(), NoticeInfoBean.class);
                    if (news.getCode() == 1) {
                        // On success only the inner data object is delivered, unlike the list
                        // request, which passes the whole bean. If data is absent, null is passed
                        // on as is.
                        listener.onSuccess(news.getData());
                    } else if (news.getCode() == 100) {
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(news.getMessage());
                    }
                } catch (Exception e) {
                    Logger.withTag("NET").debug("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }
            }

            @Override
            public void onTaskProgress(int taskId, Object... params) {
                Logger.withTag("NET").debug("onTaskProgress: " + params);
            }

            @Override
            public void onTaskCancel(int taskId) {
            }
        });
        netTask.execute();
    }
}
