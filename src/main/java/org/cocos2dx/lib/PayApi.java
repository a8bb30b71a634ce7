/*
 * Wraps four server calls, each run as a NetTask. doInBackground builds a form of the call's own
 * fields plus appid, member_id and token from AppConfig, and posts it to ApiPaths.baseUrl joined
 * with the call's path. onTaskResult parses the reply with Gson and handles every reply alike:
 * code 1 hands the bean or its data to the listener. Code 100 triggers KyzhLib.logoutListener or,
 * when none is set, clears KyzhLib data and exits the process. Any other code passes the server
 * message to listener.error, and parse failures reach listener.error with a fixed network-error
 * text.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.PayConfigBean;
import com.bq4.sdk2.beans.PayRecordBean;
import com.bq4.sdk2.beans.PayUserInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;

/**
* 数据接口类
*/
public class PayApi {

    /**
     * page is sent as the "p" form field; the listener receives the whole PayRecordBean, not just
     * its data.
     */
    public static void requestPayRecords(int page, RequestListener<PayRecordBean> listener) {
        NetTask task = new NetTask();
        // Prepare and progress only log and cancel is empty, so the listener hears back only
        // through onTaskResult.
        task.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object param) {
                Logger.tag("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int id, Object... param) {
                Logger.tag("NET").error("onTaskProgress: " + param);
            }

            @Override
            public Object doInBackground(int id, Object param) {
                try {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("p", page);

                    // AppConfig values are read inside doInBackground, so they are those current
                    // when the task runs, not when requestPayRecords was called.
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.author);
                    params.put("token", AppConfig.sdkToken);
                    // The returned body becomes the param of onTaskResult.
                    return HttpClient.post(ApiPaths.baseUrl+ApiPaths.payRecordsPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed post yields an empty string; Gson parses that to null, so getCode
                // throws in onTaskResult and the catch reports the network error.
                return "";
            }

            @Override
            public void onTaskResult(int id, Object param) {
                try {
                    // param is the String from doInBackground; toString keeps it unchanged.
                    PayRecordBean fromJson = new Gson().fromJson(param.toString(), PayRecordBean.class);
                    if (fromJson.getCode() == 1) {
                        listener.onSuccess(fromJson);
                    }else if (fromJson.getCode()==100){
                        // With a logout listener set, code 100 is passed to the app; otherwise
                        // KyzhLib data is cleared first, because System.exit(0) ends the process
                        // and nothing after it runs, including the listener.
                        if (KyzhLib.logoutListener!=null){
                            KyzhLib.logoutListener.success();
                        }else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    }else {
                        listener.error(fromJson.getMessage());
                    }
                } catch (Exception e) {
                    // Catches malformed JSON and a null bean alike, and also any exception thrown
                    // inside listener.onSuccess, which then leads to listener.error being called
                    // as well.
                    Logger.tag("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }
            }

            @Override
            public void onTaskCancel(int id) {
            }
        });
        // The listener is only called from onTaskResult, after this call has started the task.
        task.execute();
    }

    /**
     * Posts only the three common fields and, on code 1, hands the listener the data part of
     * PayUserInfoBean.
     */
    public static void requestUserInfo( RequestListener<PayUserInfoBean.Data> listener) {
        NetTask task = new NetTask();
        task.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object param) {
                Logger.tag("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int id, Object... param) {
                Logger.tag("NET").error("onTaskProgress: " + param);
            }

            @Override
            public Object doInBackground(int id, Object param) {
                try {

                    HashMap<String, Object> params = new HashMap<>();


                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.author);
                    params.put("token", AppConfig.sdkToken);
                    return HttpClient.post(ApiPaths.baseUrl+ApiPaths.userInfoPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int id, Object param) {
                try {
                    // Same code handling as requestPayRecords, applied to PayUserInfoBean.
                    PayUserInfoBean fromJson = new Gson().fromJson(param.toString(), PayUserInfoBean.class);
                    if (fromJson.getCode() == 1) {
                        listener.onSuccess(fromJson.getData());
                    }else if (fromJson.getCode()==100){
                        if (KyzhLib.logoutListener!=null){
                            KyzhLib.logoutListener.success();
                        }else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(fromJson.getMessage());
                    }
                } catch (Exception e) {
                    Logger.tag("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }

            }

            @Override
            public void onTaskCancel(int id) {
            }
        });
        task.execute();
    }


    /**
     * Fetches the pay configuration; code 1 passes PayConfigBean's data to the listener.
     */
    public static void requestPayConfig( RequestListener<PayConfigBean.Data> listener) {
        NetTask task = new NetTask();
        task.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object param) {
                Logger.tag("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int id, Object... param) {
                Logger.tag("NET").error("onTaskProgress: " + param);
            }

            @Override
            public Object doInBackground(int id, Object param) {
                try {
                    HashMap<String, Object> params = new HashMap<>();

                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.author);
                    params.put("token", AppConfig.sdkToken);
                    return HttpClient.post(ApiPaths.baseUrl+ApiPaths.payConfigPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int id, Object param) {
                try {
                    PayConfigBean fromJson = new Gson().fromJson(param.toString(), PayConfigBean.class);
                    if (fromJson.getCode()==1) {
                        listener.onSuccess(fromJson.getData());
                    }else if (fromJson.getCode()==100){
                        if (KyzhLib.logoutListener!=null){
                            KyzhLib.logoutListener.success();
                        }else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(fromJson.getMessage());
                    }
                } catch (Exception e) {
                    Logger.tag("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }

            }

            @Override
            public void onTaskCancel(int id) {
            }
        });
        task.execute();
    }

    /**
     * money and type are not sent as plain fields: they travel together, AES-encrypted, in the
     * "value" field, beside the plain appid, member_id and token.
     */
    public static void requestPayment(String money, String type, RequestListener<String> listener) {
        NetTask task = new NetTask();
        task.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object param) {
                Logger.tag("NET").error("onTaskPrepare: " + param);
            }

            @Override
            public void onTaskProgress(int id, Object... param) {
                Logger.tag("NET").error("onTaskProgress: " + param);
            }

            @Override
            public Object doInBackground(int id, Object param) {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("money", money);
                    map.put("type", type);
                    // Gson turns the two-entry map into a JSON object: for example, money "6" and
                    // type "1" become {"money":"6","type":"1"}, with key order following the
                    // HashMap. This is the plaintext that aesEncrypt receives.
                    String json = new Gson().toJson(map);
                    // Any exception here or in the post is caught below and ends in the
                    // empty-string path.
                    String value = CryptoUtils.aesEncrypt(json);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.author);
                    params.put("value", value);
                    params.put("token", AppConfig.sdkToken);
                    return HttpClient.post(ApiPaths.baseUrl+ApiPaths.paymentPath, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onTaskResult(int id, Object param) {
                try {
                    // The reply is read as a Code bean, whose data is handed to the listener as a
                    // String on code 1.
                    Code fromJson = new Gson().fromJson(param.toString(), Code.class);
                    if (fromJson.getCode()==1) {
                        listener.onSuccess(fromJson.getData());
                    }else if (fromJson.getCode()==100){
                        if (KyzhLib.logoutListener!=null){
                            KyzhLib.logoutListener.success();
                        }else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(fromJson.getMessage());
                    }
                } catch (Exception e) {
                    Logger.tag("NET").error("解析异常: " + e.getMessage());
                    listener.error("网络错误");
                }

            }

            @Override
            public void onTaskCancel(int id) {
            }
        });
        task.execute();
    }

}
