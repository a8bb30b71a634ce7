/*
 * Sends the SDK's requests to its own server: the SDK check at start-up, login, creating a pay
 * order, pay notification with timed retries, fetching extra info and sending activation data.
 * Each public method builds an anonymous ApiRequestCallback whose getDataJson fills the request
 * body and whose handlers deal with the result, then passes it to JyNetWorker.requestData.
 * Choosing OK on a network error calls the same method again, which rebuilds the whole request;
 * choosing cancel reports a failure to the stored FsListener, or only logs it. Shared state lives
 * in the static tip strings that init fills, the static IS_AGAIN_REQUEST guard for pay orders and
 * the payNotifyTimes counter that both notify flows use. Login must succeed first, because it
 * stores the login UUID that callPayRequest requires.
 */
package com.oblelio.fusionsdk.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblelio.fusionsdk.constant.JyConstanst;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiCheckSdkCallback;
import com.oblelio.fusionsdk.inf.ApiLoginAccountCallback;
import com.oblelio.fusionsdk.inf.ApiPayRequestCallback;
import com.oblelio.fusionsdk.inf.ApiRequestCallback;
import com.oblelio.fusionsdk.inf.ApiSendActivationCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.FsStatUtil;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;
import com.oblelio.jyfusion2sdk.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state apart from payNotifyTimes, so every request's context is captured as
 * final locals by its anonymous callback.
 */
public class JyApiManager {

    /**
     * Created when the class loads, so getInstance returns this object unless the field has been
     * cleared. The constructor is package-private, so classes in this package can still create
     * more instances, and those share the static tips and the pay guard.
     */
    private static JyApiManager instance = new JyApiManager();
    /**
     * These English defaults stay in use until init swaps in localized resource strings.
     * TIP_LOGIN, TIP_CHECK_SDK, TIP_PAY and TIP_PAY_NOTIFY are read when a callback is built,
     * while TIP_NETWORK_ERR_CANCEL is read when a cancel handler runs.
     */
    private static String TIP_CHECK_SDK = "Initializing the SDK, please wait...";
    private static String TIP_LOGIN = "Fetching login data, please wait...";
    private static String TIP_PAY = "Fetching recharge data, please wait..";
    private static String TIP_PAY_NOTIFY = "Fetching recharge result, please wait...";
    private static String TIP_NETWORK_ERR_CANCEL = "network error cancel";

    JyApiManager() {

    }


    /**
     * 初始化使用
     */
    public void init(Activity activity) {
        // The strings are loaded through the given activity, so they follow that activity's
        // current locale, which is logged here. Call this before any request method; otherwise the
        // loading dialogs and failure messages use the English defaults above.
        JyLog.i("---------JyApiManager init Current Locale: " + activity.getResources().getConfiguration().locale.toString());
        TIP_CHECK_SDK = activity.getString(R.string.TIP_CHECK_SDK);
        TIP_LOGIN = activity.getString(R.string.TIP_LOGIN);
        TIP_PAY = activity.getString(R.string.TIP_PAY);
        TIP_PAY_NOTIFY = activity.getString(R.string.TIP_PAY_NOTIFY);
        TIP_NETWORK_ERR_CANCEL = activity.getString(R.string.TIP_NETWORK_ERR_CANCEL);
        JyLog.i("---------JyApiManager init, TIP_CHECK_SDK. = " + TIP_CHECK_SDK);
    }


    /**
     * Lazy creation is only a fallback, since the field is already set when the class loads.
     */
    public static JyApiManager getInstance() {
        if (instance == null) {
            instance = new JyApiManager();
        }
        return instance;
    }

    /**
     * 调用SDK登录接口
     *
     * @param sdkName             渠道SDK名称
     * @param platformName        渠道平台名称
     * @param loginAccountInfo    渠道登录帐号信息
     */
    public void callLoginAccount(final Activity activity, final String sdkName, final String platformName, final ApiLoginAccount loginAccountInfo, final ApiLoginAccountCallback apiLoginAccountCallback) {
        final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();

        // The tip is shown as the loading text while the login request is in flight. The URL given
        // here is the same one passed to requestData below.
        ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, TIP_LOGIN, JyConstanst.LOGIN_ACCOUNT_URL) {

            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> data) {
                // Code 0 means the server accepted the login. Any other code goes to onLoginFailed
                // together with the server's message.
                if (code == 0) {
                    // login_account is read without a presence check, so a missing key becomes the
                    // text "null". The other fields below fall back to an empty string.
                    String loginAccount = String.valueOf(data.get("login_account"));
                    String loginUUID = "";
                    if (data.containsKey("login_uuid")) {
                        loginUUID = String.valueOf(data.get("login_uuid"));
                    }
                    String fsLoginExtArgs = "";
                    if (data.containsKey("fs_login_exts")) {
                        fsLoginExtArgs = String.valueOf(data.get("fs_login_exts"));
                    }
                    String token = "";
                    if (data.containsKey("token")) {
                        token = String.valueOf(data.get("token"));
                    }
                    String platformUid = "";
                    if (data.containsKey("platform_uid")) {
                        platformUid = String.valueOf(data.get("platform_uid"));
                    }
                    String platformToken = "";
                    if (data.containsKey("platform_token")) {
                        platformToken = String.valueOf(data.get("platform_token"));
                    }
                    String platformTime = "";
                    if (data.containsKey("platform_time")) {
                        platformTime = String.valueOf(data.get("platform_time"));
                    }

                    //设置登录UUID
                    FsLocalSaveHelper.getInstance().setLoginUUID(loginUUID);
                    //设置渠道登录帐号
                    FsLocalSaveHelper.getInstance().setLoginAccount(loginAccount);
                    //设置登录扩展参数
                    setFsLoginExts(fsLoginExtArgs);

                    // The whole response map is passed along, so the callback can read keys beyond
                    // the ones extracted here. The login UUID and login extensions reach later
                    // calls only through FsLocalSaveHelper.
                    LoginUserInfo userInfo = new LoginUserInfo(loginAccount, token, platformUid, platformTime, data);
                    apiLoginAccountCallback.onLoginAccountCallback(userInfo);
                } else {
                    if (fsListener != null) {
                        // Server rejections pass 2 and the server's own code. The network-cancel
                        // path below passes 3 for both values, which lets a listener tell the two
                        // failure sources apart.
                        fsListener.onLoginFailed(platformName, 2, code, msg);
                    }

                }
            }

            @Override
            public void onNetworkErrCancelCallback() {
                if (fsListener != null) {
                    fsListener.onLoginFailed(platformName, 3, 3, TIP_NETWORK_ERR_CANCEL);
                }
            }

            @Override
            public void onNetworkErrOkCallback() {
                // Retrying calls the whole method again, so a fresh callback is built and
                // getDataJson runs again with a new req_time.
                callLoginAccount(activity, sdkName, platformName, loginAccountInfo, apiLoginAccountCallback);
            }

            @Override
            public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {
                JyJsonObject jyJsonObject = new JyJsonObject();
                jyJsonObject.put("req_time", JyUtil.now());
                jyJsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                jyJsonObject.put("sdk_name", sdkName);
                jyJsonObject.put("platform_name", platformName);
                jyJsonObject.put("account_name", loginAccountInfo.accountName);
                jyJsonObject.put("account_detail", loginAccountInfo.accountDetail);
                jyJsonObject.put("channel_tag", fsInitParams.channel_tag);
                jyJsonObject.put("imei", FsStatUtil.getPhoneIMEI(activity));
                jyJsonObject.put("android_id", FsStatUtil.getAndroidId(activity));
                jyJsonObject.put("fac_no", FsStatUtil.getFacNo(activity));
                jyJsonObject.put("devc_info", FsStatUtil.getDeviceInfo());

                if (fsInitParams.isSendStat) {
                    jyJsonObject.put("client_ip", FsStatUtil.getIpAddress(activity));
                    jyJsonObject.put("app_name", FsStatUtil.getAppName(activity));
                    jyJsonObject.put("pkg_name", FsStatUtil.getPackageName(activity));
                    jyJsonObject.put("pkg_ver", FsStatUtil.getPackageVersion(activity));
                }
                return jyJsonObject;
            }
        };
        // Hands the URL, the callback and the numeric tag 107 to JyNetWorker, which calls
        // getDataJson and then one of the handlers above.
        JyNetWorker.requestData(JyConstanst.LOGIN_ACCOUNT_URL, apiRequestCallback, 107);
    }


    /**
     * 初始化接口
     *
     * @param sdkParamsMap         渠道SDK初始化参数
     */
    public void callCheckSdk(final Activity activity, final Map<String, String> sdkParamsMap, final ApiCheckSdkCallback apiCheckSdkCallback) {
        final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, TIP_CHECK_SDK, JyConstanst.CHECK_SDK_URL) {
            @Override
            public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {
                JyJsonObject jyJsonObject = new JyJsonObject();
                jyJsonObject.put("req_time", JyUtil.now());
                jyJsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                // Every SDK parameter is copied after req_time and fs_app_id, so a parameter named
                // "req_time" overwrites that value. channel_tag is written afterwards, so it
                // always wins over a parameter of the same name.
                Iterator<String> iterator = sdkParamsMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jyJsonObject.put(key, sdkParamsMap.get(key));
                }
                jyJsonObject.put("channel_tag", fsInitParams.channel_tag);

                if (fsInitParams.isSendStat) {
                    jyJsonObject.put("client_ip", FsStatUtil.getIpAddress(activity));
                    jyJsonObject.put("app_name", FsStatUtil.getAppName(activity));
                    jyJsonObject.put("pkg_name", FsStatUtil.getPackageName(activity));
                    jyJsonObject.put("pkg_ver", FsStatUtil.getPackageVersion(activity));
                }

                return jyJsonObject;
            }

            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> data) {
                // On code 0 the raw response map goes to the caller unchanged. Failures go only to
                // the listener, and apiCheckSdkCallback is not called.
                if (code == 0) {
                    apiCheckSdkCallback.onCheckSdkCallback(data);
                } else {
                    //SDK接口初始化失败
                    if (fsListener != null) {
                        fsListener.onInitFailed(2, code, msg);
                    }
                }
            }

            @Override
            public void onNetworkErrCancelCallback() {
                if (fsListener != null) {
                    fsListener.onInitFailed(3, 3, TIP_NETWORK_ERR_CANCEL);
                }
            }

            @Override
            public void onNetworkErrOkCallback() {
                callCheckSdk(activity, sdkParamsMap, apiCheckSdkCallback);
            }
        };
        JyNetWorker.requestData(JyConstanst.CHECK_SDK_URL, apiRequestCallback, 118);
    }

    /**
     * 发送玩家登录/升级数据
     */
    public void sendLoginRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {

    }

    /**
     * 发送创建角色数据
     *
     * @param gameRoleInfo 游戏角色信息
     */
    public void sendCreateRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {

    }


    /**
     * Shared pay-order guard: 0 means idle and 1 means an order request is in progress. Calls made
     * while it is 1 return silently and no callback fires. Every early return and each of the
     * three result handlers sets it back to 0.
     */
    private static int IS_AGAIN_REQUEST = 0;

    /**
     * 充值请求（创建订单）
     *
     * @param fsPayParams          FS充值参数
     * @param gameRoleInfo         游戏角色信息
     * @param payTokens            支付TOKEN
     */
    public void callPayRequest(final Activity activity, final String sdkName, final FsPayParams fsPayParams, final GameRoleInfo gameRoleInfo, final String payTokens, final ApiPayRequestCallback apiPayRequestCallback) {
        // Only the call that sees 0 runs. It sets the flag to 1 at once, so a second tap during
        // the request is ignored.
        if (IS_AGAIN_REQUEST == 0) {
            IS_AGAIN_REQUEST = 1;
            //开始判断
            if (fsPayParams == null) {
                IS_AGAIN_REQUEST = 0;
                JyLog.e("\u672a\u8bbe\u7f6e\u83b7\u53d6\u652f\u4ed8\u53c2\u6570\u6240\u9700\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u6240\u4f20\u9012\u7684\u53c2\u6570");
                return;
            }
            // Only a negative amount is rejected, so a pay amount of 0 still goes through to the
            // server.
            if (fsPayParams.getPayMoney() < 0) {
                IS_AGAIN_REQUEST = 0;
                JyUtil.showTip(activity, "\u5145\u503c\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e0");
                return;
            }

            //获取平台登录UUID
            if (TextUtils.isEmpty(FsLocalSaveHelper.getInstance().getLoginUUID())) {
                IS_AGAIN_REQUEST = 0;
                JyUtil.showTip(activity, "\u6682\u672a\u767b\u5f55\u4e0d\u53ef\u4f7f\u7528\u5145\u503c\u529f\u80fd");
                JyLog.e("\u672a\u83b7\u53d6\u767b\u5f55\u6570\u636e\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u5df2\u7ecf\u767b\u5f55");
                return;
            }
            // The platform, the listener and the pay extensions are read now and captured. The
            // login UUID and account are read again later, inside getDataJson, when the body is
            // built.
            final String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();

            final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
            final Map<String, String> payExtArgsMap = FsLocalSaveHelper.getInstance().getFsPayExts();
            // 请求运营SDK Server获取充值回调参数
            ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, TIP_PAY, JyConstanst.PAY_REQUEST_URL) {
                @Override
                public void onApiRequestCallback(int code, String msg, Map<String, Object> data) {
                    IS_AGAIN_REQUEST = 0;
                    if (code == 0) {
                        apiPayRequestCallback.onPayRequestCallback(data);
                    } else if (code == 1018) {
                        apiPayRequestCallback.onPayRequestCallback(data);
                    } else {
                        if (fsListener != null) {
                            fsListener.onPayFailed(3, code, msg);
                        }
                    }
                }

                @Override
                public void onNetworkErrCancelCallback() {
                    IS_AGAIN_REQUEST = 0;
                    if (fsListener != null) {
                        fsListener.onPayFailed(3, 3, TIP_NETWORK_ERR_CANCEL);
                    }
                }

                @Override
                public void onNetworkErrOkCallback() {
                    // The guard is cleared before calling again, otherwise the retry would see 1
                    // and return without sending anything.
                    IS_AGAIN_REQUEST = 0;
                    //进行重连
                    callPayRequest(activity, sdkName, fsPayParams, gameRoleInfo, payTokens, apiPayRequestCallback);
                }

                @Override
                public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {
                    JyJsonObject jyJsonObject = new JyJsonObject();
                    String accountName = FsLocalSaveHelper.getInstance().getLoginAccount();
                    jyJsonObject.put("login_uuid", FsLocalSaveHelper.getInstance().getLoginUUID());
                    jyJsonObject.put("req_time", JyUtil.now());
                    jyJsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                    jyJsonObject.put("sdk_name", sdkName);
                    jyJsonObject.put("account_name", accountName);
                    jyJsonObject.put("role_id", gameRoleInfo.getRoleID());
                    jyJsonObject.put("role_name", gameRoleInfo.getRoleName());
                    jyJsonObject.put("role_level", gameRoleInfo.getRoleLevel());
                    jyJsonObject.put("vip_level", gameRoleInfo.getVipLevel());
                    jyJsonObject.put("family_name", gameRoleInfo.getFamilyName());
                    jyJsonObject.put("coin_num", gameRoleInfo.getCoinNum());
                    jyJsonObject.put("server_id", gameRoleInfo.getServerID());
                    jyJsonObject.put("server_name", gameRoleInfo.getServerName());
                    jyJsonObject.put("platform_name", loginPlatform);
                    jyJsonObject.put("pay_tokens", payTokens);
                    // Extensions are sent only when the map has entries. They go as a JSON string,
                    // not a nested object; for example {a=1} becomes the text {"a":"1"}.
                    if (payExtArgsMap != null && payExtArgsMap.size() > 0) {
                        jyJsonObject.put("fs_pay_exts", getFsPayExtsJson(payExtArgsMap));
                    }
                    jyJsonObject.put("pay_money", fsPayParams.getPayMoney());
                    jyJsonObject.put("goods_id", fsPayParams.getGoodsId());
                    jyJsonObject.put("goods_name", fsPayParams.getGoodsName());
                    jyJsonObject.put("goods_desc", fsPayParams.getGoodsDesc());
                    jyJsonObject.put("goods_count", fsPayParams.getGoodsCount());
                    jyJsonObject.put("pay_type", fsPayParams.getPayType());
                    jyJsonObject.put("exchange_gold_rate", fsPayParams.getExchangeGoldRate());
                    jyJsonObject.put("cp_order_id", fsPayParams.getCpOrderId());
                    jyJsonObject.put("cp_notify_url", fsPayParams.getCpNotifyUrl());
                    jyJsonObject.put("cp_ext", fsPayParams.getCpExt());
                    jyJsonObject.put("cp_3rd_pay_sdk", fsPayParams.getCp3rdPaySdk());
                    jyJsonObject.put("is_sandbox", fsPayParams.getIsSandbox());

                    //请求支付数据的加密类型
                    jyJsonObject.put("enc_type", "AES");
                    jyJsonObject.put("channel_tag", fsInitParams.channel_tag);

                    jyJsonObject.put("imei", FsStatUtil.getPhoneIMEI(activity));
                    jyJsonObject.put("android_id", FsStatUtil.getAndroidId(activity));
                    jyJsonObject.put("fac_no", FsStatUtil.getFacNo(activity));
                    jyJsonObject.put("devc_info", FsStatUtil.getDeviceInfo());
                    if (fsInitParams.isSendStat) {
                        jyJsonObject.put("client_ip", FsStatUtil.getIpAddress(activity));
                        jyJsonObject.put("app_name", FsStatUtil.getAppName(activity));
                        jyJsonObject.put("pkg_name", FsStatUtil.getPackageName(activity));
                        jyJsonObject.put("pkg_ver", FsStatUtil.getPackageVersion(activity));
                    }
                    return jyJsonObject;
                }
            };

            JyNetWorker.requestData(JyConstanst.PAY_REQUEST_URL, apiRequestCallback, 108);
        }

    }

    //充值成功，调用运营SDK Server通知方法
    private void doCallPayNotify(final Activity activity, final String sdkName, final FsOrderInfo fsOrderInfo, final String payTokens) {
        final String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();
        final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, TIP_PAY_NOTIFY, JyConstanst.PAY_NOTIFY_URL) {
            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> data) {
                JyLog.i("onApiRequestCallback \u901a\u77e5\u6e38\u620f\u670d\u52a1\u5668\uff0ccode=" + code + ",msg=" + msg);
                // On a non-zero code, payNotifyTimes goes 1, 2, 3 and each time another attempt is
                // scheduled 5000 ms later. The fourth failure gives 4, which is above 3, so four
                // attempts in all are made before the error toast shows. The counter is then reset
                // to 0.
                if (code != 0) {
                    // Showing the dialog again keeps it visible through the delay. It is dismissed
                    // only on success or after the final failure.
                    LoadingProgressDialog.getInstance().showProgressDialog(activity, TIP_PAY_NOTIFY);
                    payNotifyTimes++;
                    if (payNotifyTimes > CALL_PAY_NOTIFY_TIMES) {
                        payNotifyTimes = 0;
                        showErrorTip(activity, "\u5145\u503c\u6210\u529f\u540e\uff0c\u901a\u77e5\u6e38\u620f\u670d\u52a1\u5668\u53d1\u751f\u9519\u8bef\uff0ccode=" + code + ",msg=" + msg);
                        LoadingProgressDialog.getInstance().disProgressDialog();
                    } else {
                        //再次尝试通知
                        callPayNotifyAgain(activity, sdkName, fsOrderInfo, payTokens);
                    }

                } else {
                    //通知游戏 服务器成功
                    LoadingProgressDialog.getInstance().disProgressDialog();
                }
            }

            @Override
            public void onNetworkErrCancelCallback() {
                if (fsListener != null) {
                    fsListener.onPayFailed(3, 3, TIP_NETWORK_ERR_CANCEL);
                }
            }

            @Override
            public void onNetworkErrOkCallback() {
                // A network-error retry runs right away and leaves payNotifyTimes unchanged, so it
                // does not use up one of the timed attempts.
                doCallPayNotify(activity, sdkName, fsOrderInfo, payTokens);
            }

            @Override
            public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {
                JyJsonObject jyJsonObject = new JyJsonObject();
                jyJsonObject.put("fs_bill_no", fsOrderInfo.getFsBillNo());
                jyJsonObject.put("req_time", JyUtil.now());
                jyJsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                jyJsonObject.put("sdk_name", sdkName);
                jyJsonObject.put("pay_money", fsOrderInfo.getPayMoney());
                jyJsonObject.put("platform_name", loginPlatform);
                jyJsonObject.put("pay_tokens", payTokens);
                return jyJsonObject;
            }
        };
        JyNetWorker.requestData(JyConstanst.PAY_NOTIFY_URL, apiRequestCallback, 109);

    }

    /**
     * 用于自定义请求FS充值通知请求
     */
    public void callPayNotifyCustom(final Activity activity, final JyJsonObject jsonObject, final JyRequestCallback
            jyRequestCallback) {
        // Resets the counter that doCallPayNotify also uses, so each new custom notification
        // starts with the full number of attempts.
        payNotifyTimes = 0;
        doCallPayNotifyCustom(activity, jsonObject, jyRequestCallback);
    }

    private void callPayNotifyCustomAgain(final Activity activity, final JyJsonObject jsonObject, final JyRequestCallback
            jyRequestCallback) {
        // Sleeps on a worker thread so the UI thread is not blocked, then posts the next attempt
        // back to the UI thread. If the sleep is interrupted, the stack trace is printed and no
        // further attempt or callback follows.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(CALL_PAY_NOTIFY_INTERVAL);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            doCallPayNotifyCustom(activity, jsonObject, jyRequestCallback);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void doCallPayNotifyCustom(final Activity activity, final JyJsonObject jsonObject, final JyRequestCallback
            jyRequestCallback) {
        final String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();
        final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, TIP_PAY_NOTIFY, JyConstanst.PAY_NOTIFY_URL) {
            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> data) {
                JyLog.i("onApiRequestCallback \u901a\u77e5\u6e38\u620f\u670d\u52a1\u5668\uff0ccode=" + code + ",msg=" + msg);
                // Uses the same limit as doCallPayNotify: four failed attempts in all, and then
                // onRequestCallback(109, false, msg).
                if (code != 0) {
                    payNotifyTimes++;
                    if (payNotifyTimes > CALL_PAY_NOTIFY_TIMES) {
                        payNotifyTimes = 0;
                        JyLog.i("\u5145\u503c\u6210\u529f\u540e\uff0c\u901a\u77e5\u6e38\u620f\u670d\u52a1\u5668\u53d1\u751f\u9519\u8bef\uff0ccode=" + code + ",msg=" + msg);
                        jyRequestCallback.onRequestCallback(109, false, msg);
                    } else {
                        //再次尝试通知
                        callPayNotifyCustomAgain(activity, jsonObject, jyRequestCallback);
                    }

                } else {
                    JyLog.i("\u5145\u503c\u6210\u529f\u540e\uff0c\u901a\u77e5\u6e38\u620f\u670d\u52a1\u5668\u6210\u529f\uff0ccode=" + code + ",msg=" + msg);
                    // Both outcomes report 109 as the code, and the boolean carries success or
                    // failure.
                    jyRequestCallback.onRequestCallback(109, true, msg);
                }
            }

            // Cancelling does nothing here, so jyRequestCallback is never called in that case.
            @Override
            public void onNetworkErrCancelCallback() {
            }

            @Override
            public void onNetworkErrOkCallback() {
                doCallPayNotifyCustom(activity, jsonObject, jyRequestCallback);
            }

            @Override
            public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {
                // Writes into the caller's own object, so each retry overwrites the same three
                // keys, and the caller's object keeps them afterwards.
                jsonObject.put("req_time", JyUtil.now());
                jsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                jsonObject.put("sdk_name", FusionConfigHelper.getInstance().getSdkName());
                return jsonObject;
            }
        };
        // Sent to PAY_NOTIFY_CUSTOM_URL, while the callback above is built with PAY_NOTIFY_URL.
        JyNetWorker.requestData(JyConstanst.PAY_NOTIFY_CUSTOM_URL, apiRequestCallback, 109);

    }


    /**
     * Attempt counter shared by the regular and custom notify flows. Each public entry point sets
     * it to 0, and the retry limit is checked against it.
     */
    private int payNotifyTimes = 0;

    /**
     * Entry point for a finished payment; it starts the retry loop with a fresh count.
     */
    public void callPayNotify(final Activity activity, final String sdkName, final FsOrderInfo fsOrderInfo, final String payTokens) {
        payNotifyTimes = 0;
        doCallPayNotify(activity, sdkName, fsOrderInfo, payTokens);
    }


    /**
     * Delay in milliseconds between timed notify retries.
     */
    private static final int CALL_PAY_NOTIFY_INTERVAL = 5000;
    /**
     * Number of extra attempts after the first failure before giving up.
     */
    private static final int CALL_PAY_NOTIFY_TIMES = 3;

    /**
     * Runs the same sleep-then-post pattern as callPayNotifyCustomAgain, but for the regular
     * notify flow.
     */
    private void callPayNotifyAgain(final Activity activity, final String sdkName, final FsOrderInfo fsOrderInfo, final String payTokens) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(CALL_PAY_NOTIFY_INTERVAL);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            doCallPayNotify(activity, sdkName, fsOrderInfo, payTokens);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * 请求额外信息
     */
    public void callFsExtInfoRequest(final Activity activity, final JyRequestCallback jyRequestCallback) {
        // This constructor takes no loading tip. The result arrives through
        // onApiRequestJsonCallback as the raw JSONObject, and the map handler is left empty.
        ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, JyConstanst.REQUEST_FS_EXT_INFO) {
            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> map) {
            }

            @Override
            public void onApiRequestJsonCallback(int code, String msg, JSONObject object) {
                // On code 0 the whole JSON object goes to the game as text. Any other code is only
                // logged and the game callback is not called.
                if (code == 0) {
                    JyLog.i("\u6e38\u620f\u83b7\u53d6\u989d\u5916\u4fe1\u606f" + object.toString());
                    // 向游戏返回数据
                    if (jyRequestCallback != null) {
                        jyRequestCallback.onRequestCallback(code, true, object.toString());
                    }
                } else {
                    JyLog.e("\u6e38\u620f\u83b7\u53d6\u989d\u5916\u4fe1\u606f" + "  \u7f51\u7edc\u5f02\u5e38");
                }

            }

            @Override
            public void onNetworkErrCancelCallback() {
                JyLog.e("\u6e38\u620f\u83b7\u53d6\u989d\u5916\u4fe1\u606f" + "  \u7f51\u7edc\u5f02\u5e38");
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFsExtInfoRequest(activity, jyRequestCallback);
            }

            @Override
            public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {

                JyJsonObject jyJsonObject = new JyJsonObject();
                jyJsonObject.put("req_time", JyUtil.now());
                jyJsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                jyJsonObject.put("sdk_name", FusionConfigHelper.getInstance().getSdkName());
                return jyJsonObject;
            }
        };
        JyNetWorker.requestData(JyConstanst.REQUEST_FS_EXT_INFO, apiRequestCallback, 119);
    }

    /**
     * 发送激活数据
     */
    public void sendActivationInfo(final Activity activity, final ApiSendActivationCallback activationCallback) {
        // Built without a loading tip, the same way as callFsExtInfoRequest. A null
        // activationCallback is allowed; it is checked before use.
        ApiRequestCallback apiRequestCallback = new ApiRequestCallback(activity, JyConstanst.ACTIVATE_URL) {
            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> map) {
                // Only code 0 passes the response map on. Other codes are just logged, so the
                // caller gets no failure callback.
                if (code == 0) {

                    JyLog.d("activate" + map.toString());
                    // 向游戏返回数据
                    if (null != activationCallback) {
                        activationCallback.onSendActivationCallback(map);
                    }
                } else {
                    JyLog.e("\u53d1\u9001\u6fc0\u6d3b\u6570\u636e" + " \u7f51\u7edc\u5f02\u5e38");
                }
            }

            @Override
            public void onNetworkErrCancelCallback() {
                JyLog.e("\u53d1\u9001\u6fc0\u6d3b\u6570\u636e" + " \u7f51\u7edc\u5f02\u5e38");
            }

            @Override
            public void onNetworkErrOkCallback() {
                sendActivationInfo(activity, activationCallback);
            }

            @Override
            public JyJsonObject getDataJson(FsInitParams fsInitParams) throws JSONException {
                // The activation body differs from the login body: it adds os_ver and leaves out
                // android_id and the stat-only fields.
                JyJsonObject jyJsonObject = new JyJsonObject();
                jyJsonObject.put("req_time", JyUtil.now());
                jyJsonObject.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
                jyJsonObject.put("sdk_name", FusionConfigHelper.getInstance().getSdkName());
                jyJsonObject.put("fac_no", FsStatUtil.getFacNo(activity));

                jyJsonObject.put("pkg_name", FsStatUtil.getPackageName(activity));

                jyJsonObject.put("channel_tag", fsInitParams.channel_tag);

                jyJsonObject.put("devc_info", FsStatUtil.getDeviceInfo());

                //IMEI
                jyJsonObject.put("imei", FsStatUtil.getPhoneIMEI(activity));

                //系统版本
                jyJsonObject.put("os_ver", FsStatUtil.getSysVersion());
                return jyJsonObject;
            }
        };
        JyNetWorker.requestData(JyConstanst.ACTIVATE_URL, apiRequestCallback, 111);
    }

    /**
     * Uses Toast.LENGTH_SHORT, so a long error text may be visible only briefly.
     */
    private void showErrorTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a JSON object string into a flat string map and stores it in FsLocalSaveHelper. Blank
     * or null input leaves the stored extensions as they were. optString turns values into text;
     * for example {"vip":1} is stored as vip="1".
     */
    private void setFsLoginExts(String fsLoginExts) {
        if (fsLoginExts != null && fsLoginExts.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(fsLoginExts);
                Map<String, String> extsMap = new HashMap<String, String>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    extsMap.put(key, value);
                }
                //设置登录扩展参数
                FsLocalSaveHelper.getInstance().setFsLoginExts(extsMap);
            } catch (JSONException e) {
                // A parse failure is only logged, and the previously stored extensions stay in
                // place.
                JyLog.e("setFsLoginExts," + e.getMessage(), e);
            }
        }
    }

    /**
     * Builds the JSON text sent as fs_pay_exts. If one put fails, the error is logged and the keys
     * added so far are still returned.
     */
    private String getFsPayExtsJson(Map<String, String> payExts) {
        JyJsonObject fsPayExtsJsonObject = new JyJsonObject();
        try {
            Iterator<String> iterator = payExts.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                fsPayExtsJsonObject.put(key, payExts.get(key));
            }
        } catch (JSONException e) {
            JyLog.e("getFsPayExtArgsJson," + e.getMessage(), e);
        }
        return fsPayExtsJsonObject.toString();
    }
}
