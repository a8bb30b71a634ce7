/*
 * Wraps the account server's HTTP endpoints. Each public method builds a NetTask. Its background
 * step assembles a parameter map and posts it to ApiPaths.baseUrl plus an endpoint path, in most
 * cases with some or all of the map AES-encrypted as JSON under a "value" field. Its result step
 * parses the reply with Gson and calls the caller's RequestListener with data or an error text.
 * The methods up to fetchMemberState spell this out inline, while the short methods after them
 * share the private call helper, which sends appid, member_id and token in clear and encrypts only
 * the extra fields. Settings are read from AppConfig, and phone and one-key logins also report new
 * registrations to the bundled analytics SDKs.
 */
package org.cocos2dx.lib;

import com.baidu.mobads.action.BaiduAction;
import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.beans.VerifyInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 账户接口
 */
public class AccountApi {
    /**
     * uid登录
     */
    public static void loginByUid(String uid, final RequestListener<LoginBean.Data> loginCallback) {
        // A new NetTask is built per call and the callback is attached before execute() at the
        // end, so no task state is shared between requests.
        NetTask netTask = new NetTask();
        netTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                // progress is a varargs array, so string concatenation logs the array reference
                // rather than its items.
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    // The uid, timestamp, app id and member id travel with a sign computed from
                    // uid and app id only; the whole map becomes JSON, is AES-encrypted and is
                    // sent as the single form field "value".
                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("uid", uid);
                    mapParams.put("time", CryptoUtils.getTimestamp());
                    mapParams.put("appid", AppConfig.appId);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("sign", CryptoUtils.sign(uid, AppConfig.appId));
                    String encrypt = CryptoUtils.aesEncrypt(new Gson().toJson(mapParams));
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("value", encrypt);
                    // The raw response is returned; any exception while signing, encrypting or
                    // posting is printed and replaced by an empty string, which the result step
                    // cannot parse.
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.uidLoginPath, requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    // Gson returns null for an empty result, so getCode() then throws and the
                    // catch reports the fixed network-error text; code 1 is the only success code,
                    // and any other code forwards the server's message.
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        loginCallback.onSuccess(loginBean.getData());
                    } else {
                        loginCallback.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    loginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            // This handler notifies nobody, unlike call(), whose cancel handler reports an error
            // to the listener.
            @Override
            public void onTaskCancel(int id) {

            }
        });
        netTask.execute();
    }

    /**
     * 一键登录
     */
    public static void oneKeyLogin(final String phone, final RequestListener<LoginBean.Data> loginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {

            }

            @Override
            public void onTaskProgress(int id, Object... progress) {

            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    // The sign is an MD5 of phone, app id and member id joined with no separator,
                    // e.g. phone "123", app id "7" and member "9" hash the string "12379".
                    String sign = CryptoUtils.md5(phone + AppConfig.appId + AppConfig.author);
                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("phone", phone);
                    mapParams.put("member_id", AppConfig.author);
                    // Unlike uid login, this request carries channel_996 and no time field.
                    mapParams.put("channel_996", AppConfig.channel996);
                    mapParams.put("appid", AppConfig.appId);
                    mapParams.put("sign", sign);
                    String encrypt = CryptoUtils.aesEncrypt(new Gson().toJson(mapParams));
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("value", encrypt);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.oneKeyLoginPath, requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("ONE_KEY_LOGIN: " + result);
                // loginBean is declared outside the try so the catch can tell whether success was
                // already delivered.
                LoginBean loginBean = null;
                try {
                    loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        loginCallback.onSuccess(loginBean.getData());
                        // register flags a newly created account; only then is the registration
                        // reported to GameReportHelper and TurboAgent, and to BaiduAction when
                        // KyzhLib.baiduInited is set, each tagged "sdkUmeng".
                        if (loginBean.getData().register) {
                            GameReportHelper.onEventRegister("sdkUmeng", true);
                            Logger.tag("JuLiang").debug("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkUmeng\", true);");
                            TurboAgent.onRegister();
                            if (KyzhLib.baiduInited) {
                                JSONObject extra = new JSONObject();
                                extra.put("audience_type", 0);
                                extra.put("method", "sdkUmeng");
                                BaiduAction.logAction("REGISTER", extra);
                            }
                        }
                    } else {
                        loginCallback.error(loginBean.getMessage());
                    }
                } catch (Throwable e) {
                    // An exception after onSuccess, for example from an analytics SDK or
                    // JSONObject.put, must not also raise an error, so error is sent only when
                    // nothing was parsed or the code was not 1. Catching Throwable also covers
                    // Errors thrown by the reporting SDKs.
                    if (loginBean == null || loginBean.getCode() != 1) {
                        loginCallback.error("网络错误");
                    }
                    Logger.tag("NET").debug("ONE_KEY_LOGIN 解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 使用手机token获取手机号
     */
    public static void fetchPhoneByToken(String mobile_token, final RequestListener<String> loginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    // The token is posted in clear, with no app id, sign or encryption.
                    mapParams.put("mobile_token", mobile_token);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.fetchPhonePath, mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    JsonObject data = new Gson().fromJson(result.toString(), JsonObject.class);
                    // Expects code 1 with data.mobile; a missing code, data or mobile field throws
                    // and becomes the network-error text, while any other code gives a fixed
                    // login-failed text rather than a server message.
                    if (data.get("code").getAsInt() == 1) {
                        loginCallback.onSuccess(data.getAsJsonObject("data").get("mobile").getAsString());
                    } else {
                        loginCallback.error("一键登录失败");
                    }
                } catch (Exception e) {
                    loginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 获取用户信息
     */
    public static void fetchAccountInfo(final RequestListener<JsonObject> loginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    // AppConfig.sdkToken is read when the background step runs, not when
                    // fetchAccountInfo is called, so a token set in between is the one sent.
                    mapParams.put("token", AppConfig.sdkToken);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("appid", AppConfig.appId);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.accountInfoPath, mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    // The whole reply object is passed on whatever its code, so callers must
                    // inspect code themselves; the null check catches an empty result, for which
                    // Gson returns null.
                    JsonObject data = new Gson().fromJson(result.toString(), JsonObject.class);
                    if (data != null) {
                        loginCallback.onSuccess(data);
                    } else {
                        loginCallback.error("网络错误");
                    }
                } catch (Exception e) {
                    loginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常11: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 手机号登录
     */
    public static void loginByPhoneCode(String phone, String smsCode, String sessionId, final RequestListener<LoginBean.Data> phoneLoginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    String timestamp = CryptoUtils.getTimestamp();

                    mapParams.put("phone", phone);
                    mapParams.put("code", smsCode);
                    mapParams.put("sessionid", sessionId);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("channel_996", AppConfig.channel996);
                    mapParams.put("time", timestamp);
                    mapParams.put("appid", AppConfig.appId);
                    // The sign receives phone, session id, SMS code, app id and member id in that
                    // order; the timestamp is sent but is not among the values passed to sign.
                    mapParams.put("sign", CryptoUtils.sign(phone, sessionId, smsCode, AppConfig.appId, AppConfig.author));
                    String encrypt = CryptoUtils.aesEncrypt(new Gson().toJson(mapParams));
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("value", encrypt);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.phoneLoginPath, requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                LoginBean loginBean = null;
                try {
                    loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    // Code 1 is reported as a registration only when register is set, whereas code
                    // 100 is also a success and is always reported as a registration, whatever
                    // register says.
                    if (loginBean.getCode() == 1) {
                        phoneLoginCallback.onSuccess(loginBean.getData());
                        if (loginBean.getData().register) {
                            GameReportHelper.onEventRegister("sdkPhone", true);
                            Logger.tag("JuLiang").debug("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");
                            TurboAgent.onRegister();
                            if (KyzhLib.baiduInited) {
                                JSONObject extra = new JSONObject();
                                extra.put("audience_type", 0);
                                extra.put("method", "sdkPhone");
                                BaiduAction.logAction("REGISTER", extra);
                            }
                        }
                    } else if (loginBean.getCode() == 100){
                        phoneLoginCallback.onSuccess(loginBean.getData());
                        GameReportHelper.onEventRegister("sdkPhone", true);
                        Logger.tag("JuLiang").debug("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");
                        TurboAgent.onRegister();
                        if (KyzhLib.baiduInited) {
                            JSONObject extra = new JSONObject();
                            extra.put("audience_type", 0);
                            extra.put("method", "sdkPhone");
                            BaiduAction.logAction("REGISTER", extra);
                        }
                    } else {
                        phoneLoginCallback.error(loginBean.getMessage());
                    }
                } catch (Throwable e) {
                    // Same rule as one-key login, with both success codes: an exception after
                    // onSuccess for code 1 or 100 produces no extra error callback.
                    if (loginBean == null || (loginBean.getCode() != 1 && loginBean.getCode() != 100)) {
                        phoneLoginCallback.error("网络错误");
                    }
                    Logger.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 注册
     */
    public static void registerAccount(String username, String password, final RequestListener<LoginBean.Data> phoneLoginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    String timestamp = CryptoUtils.getTimestamp();
                    // The one password fills both passwd and repasswd, so the two fields always
                    // match.
                    mapParams.put("repasswd", password);
                    mapParams.put("user_name", username);
                    mapParams.put("passwd", password);
                    mapParams.put("time", timestamp);
                    mapParams.put("appid", AppConfig.appId);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("channel_996", AppConfig.channel996);
                    // sign receives the password twice, mirroring passwd and repasswd.
                    mapParams.put("sign", CryptoUtils.sign(username, password, password, AppConfig.appId, AppConfig.author));
                    String encrypt = CryptoUtils.aesEncrypt(new Gson().toJson(mapParams));
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("value", encrypt);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.registerPath, requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    // Unlike phone and one-key login, a successful registration here triggers no
                    // analytics reporting.
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        phoneLoginCallback.onSuccess(loginBean.getData());
                    } else {
                        phoneLoginCallback.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    phoneLoginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 检测token是否可以用
     */
    public static void checkToken(final RequestListener<Code> loginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("token", AppConfig.sdkToken);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("appid", AppConfig.appId);
                    // Same parameters as fetchAccountInfo, posted to the token-check path, with
                    // the token read from AppConfig when the background step runs.
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.checkTokenPath, mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    // Any parsed Code counts as success whatever its code value; the listener
                    // decides from it whether the token is valid.
                    Code data = new Gson().fromJson(result.toString(), Code.class);
                    if (data != null) {
                        loginCallback.onSuccess(data);
                    } else {
                        loginCallback.error("网络错误");
                    }
                } catch (Exception e) {
                    loginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常10: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 密码登录
     */
    public static void loginByPassword(String userName, String password, final RequestListener<LoginBean.Data> phoneLoginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    String timestamp = CryptoUtils.getTimestamp();

                    mapParams.put("user_name", userName);
                    mapParams.put("passwd", password);
                    mapParams.put("time", timestamp);
                    mapParams.put("appid", AppConfig.appId);
                    mapParams.put("member_id", AppConfig.author);
                    // The sign receives user name, password and app id; the timestamp is sent but
                    // is not among the values passed to sign.
                    mapParams.put("sign", CryptoUtils.sign(userName, password, AppConfig.appId));
                    String encrypt = CryptoUtils.aesEncrypt(new Gson().toJson(mapParams));
                    HashMap<String, Object> requestParams = new HashMap<>();
                    requestParams.put("value", encrypt);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.passwordLoginPath, requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        phoneLoginCallback.onSuccess(loginBean.getData());
                    } else {
                        phoneLoginCallback.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    phoneLoginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * 检测用户状态
     */
    public static void fetchMemberState(final RequestListener<String> loginCallback) {
        NetTask userNetTask = new NetTask();
        userNetTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskPrepare(int id, Object params) {
                Logger.tag("NET").debug("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskProgress(int id, Object... progress) {
                Logger.tag("NET").debug("onTaskProgress: " + progress);
            }

            @Override
            public Object doInBackground(int id, Object params) {
                try {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    // Only member_id is sent: no token, app id, sign or encryption.
                    mapParams.put("member_id", AppConfig.author);
                    return HttpClient.post(ApiPaths.baseUrl + ApiPaths.memberStatePath, mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                try {
                    Code data = new Gson().fromJson(result.toString(), Code.class);
                    // On code 1, getData() is handed over as the listener's String result;
                    // otherwise the server's message is forwarded.
                    if (data.getCode() == 1) {
                        loginCallback.onSuccess(data.getData());
                    } else {
                        loginCallback.error(data.getMessage());
                    }
                } catch (Exception e) {
                    loginCallback.error("网络错误");
                    Logger.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int id) {

            }
        });
        userNetTask.execute();
    }

    /**
     * Here the token is supplied by the caller, while the methods below pass AppConfig.sdkToken as
     * it stands at the moment they are called.
     */
    public static void loadUserBall(String token, RequestListener<UserBallBean> listener) {
        call(ApiPaths.userBallPath, token, false, null, UserBallBean.class, listener);
    }

    public static void loadSmallInfo(RequestListener<SmallBean.Data> listener) {
        call(ApiPaths.smallInfoPath, AppConfig.sdkToken, false, null, SmallBean.Data.class, listener);
    }

    public static void addSmall(String name, RequestListener<String> listener) {
        // call() AES-encrypts the name map under value, while appid, member_id and token stay in
        // clear.
        call(ApiPaths.addSmallPath, AppConfig.sdkToken, false, value("name", name), String.class, listener);
    }

    public static void loadVerifyInfo(RequestListener<VerifyInfoBean.Data> listener) {
        call(ApiPaths.verifyInfoPath, AppConfig.sdkToken, false, null, VerifyInfoBean.Data.class, listener);
    }

    public static void submitVerify(String name, String idcard, RequestListener<String> listener) {
        call(ApiPaths.submitVerifyPath, AppConfig.sdkToken, false, value("name", name, "idcard", idcard), String.class, listener);
    }

    public static void updateVerify(String name, String idcard, String pwd, RequestListener<String> listener) {
        call(ApiPaths.updateVerifyPath, AppConfig.sdkToken, false, value("name", name, "idcard", idcard, "passwd", pwd), String.class, listener);
    }

    public static void sendSms(String phone, String type, RequestListener<String> listener) {
        call(ApiPaths.sendSmsPath, AppConfig.sdkToken, false, value("phone", phone, "type", type), String.class, listener);
    }

    public static void bindPhone(String oldPhone, String newPhone, String code, String smsToken, RequestListener<String> listener) {
        call(ApiPaths.bindPhonePath, AppConfig.sdkToken, false, value("old_phone", oldPhone, "phone", newPhone, "code", code, "sms_token", smsToken), String.class, listener);
    }

    public static void verifyPhone(String phone, String code, String smsToken, RequestListener<String> listener) {
        call(ApiPaths.verifyPhonePath, AppConfig.sdkToken, false, value("phone", phone, "code", code, "sms_token", smsToken), String.class, listener);
    }

    public static void changePassword(String phone, String code, String smsToken, String newPwd, RequestListener<String> listener) {
        call(ApiPaths.changePasswordPath, AppConfig.sdkToken, false, value("phone", phone, "code", code, "sms_token", smsToken, "passwd", newPwd), String.class, listener);
    }

    public static void loadSmallUserInfo(RequestListener<SmallUserBean.Data> listener) {
        // small=true adds small_token from AppConfig.smallList; if that list is null the lookup
        // throws in the background step, the request is not sent, and the listener gets the
        // network-error text.
        call(ApiPaths.smallUserInfoPath, AppConfig.sdkToken, true, null, SmallUserBean.Data.class, listener);
    }

    public static void pushRoleInfo(String role, String roleId, String level, String power, String serverId, String serverName, RequestListener<String> listener) {
        // Every role field is posted as a string, including level and power.
        call(ApiPaths.roleInfoPath, AppConfig.sdkToken, true, value("role_name", role, "role_id", roleId, "level", level, "power", power, "server_id", serverId, "server_name", serverName), String.class, listener);
    }

    public static void noticeId(NoticeListener listener) {
        // Adapts a NoticeListener: the String data is dropped and success() is called with no
        // arguments.
        call(ApiPaths.noticeIdPath, AppConfig.sdkToken, false, null, String.class, new RequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                listener.success();
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Turns alternating key and value arguments into a map, e.g. ("name","a","idcard","b") gives
     * {name=a, idcard=b}. An odd count throws ArrayIndexOutOfBoundsException at the last key, and
     * a repeated key keeps the later value.
     */
    private static HashMap<String, Object> value(String... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Posts the base params (appid, member_id, token; small_token when asked) with the AES value
     * and hands on data when code is 1, else the message.
     */
    private static <T> void call(String path, String token, boolean small, HashMap<String, Object> value, Class<T> type, RequestListener<T> listener) {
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
                    // Unlike the inline methods above, which encrypt their whole map, only the
                    // caller's extra fields are encrypted here.
                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("appid", AppConfig.appId);
                    mapParams.put("member_id", AppConfig.author);
                    mapParams.put("token", token);
                    if (small) {
                        mapParams.put("small_token", AppConfig.smallList.getToken());
                    }
                    // A null value map omits the value field entirely rather than sending an
                    // encrypted empty object.
                    if (value != null) {
                        mapParams.put("value", CryptoUtils.aesEncrypt(new Gson().toJson(value)));
                    }
                    return HttpClient.post(ApiPaths.baseUrl + path, mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onTaskResult(int id, Object result) {
                Logger.tag("NET").debug("onTaskResult: " + result);
                // Parsing stays inside the try and the listener calls come after it, so an
                // exception thrown by the listener itself does not cause a second, network-error
                // callback.
                boolean ok;
                T data = null;
                String message;
                try {
                    JsonObject json = new Gson().fromJson(result.toString(), JsonObject.class);
                    // A missing code field makes get() return null and throws here, which the
                    // catch reports as the network-error text; data is decoded into type only when
                    // code is 1.
                    ok = json.get("code").getAsInt() == 1;
                    if (ok) {
                        data = new Gson().fromJson(json.get("data"), type);
                    }
                    // message defaults to an empty string, so a failed reply without one calls
                    // error with "".
                    message = json.has("message") ? json.get("message").getAsString() : "";
                } catch (Exception e) {
                    listener.error("网络错误");
                    return;
                }
                if (ok) {
                    listener.onSuccess(data);
                } else {
                    listener.error(message);
                }
            }

            @Override
            public void onTaskCancel(int id) {
                // Cancellation reports the network-error text, so a cancelled request still
                // reaches the listener.
                listener.error("网络错误");
            }
        });
        netTask.execute();
    }
}
