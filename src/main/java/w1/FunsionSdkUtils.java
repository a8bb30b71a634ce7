/*
 * Bridges the game's script layer to FusionSDK, as a set of static entry points for startup,
 * login, payment, role reporting, ads, exit and small device helpers. initCreate must run first:
 * it stores the activity that almost every other method uses, decides once whether SDK config
 * assets exist and starts SDK initialization. Login state lives in static fields shared across
 * calls: a flag blocks duplicate SDK logins and the last user is kept so a login request can be
 * answered again. Results go back to scripts asynchronously through
 * ExportJavaFunction.CallBackToJS, posted on JSBridge.m_Handler, so the String-returning entry
 * points mostly return "" at once.
 */
package w1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.deviceutil.DeviceIdUtil;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class FunsionSdkUtils {
    /**
     * Set by initCreate and read by nearly every method here, including the SDK config check, so
     * calling anything before initCreate finds it null.
     */
    private static Activity _activity;
    /**
     * Main-looper handler created in initCreate after initSDK has run; showFloatView posts through
     * it and needs initCreate to have finished.
     */
    private static Handler mHandler;
    /**
     * True from the moment an SDK login is started until onSdkLoginSucc runs or reLogin resets it;
     * while true, login() returns without starting a second login.
     */
    private static Boolean mIsSdkLogining = false;
    /**
     * Three states: null means the asset check has not run yet, after which it caches true or
     * false for the rest of the process.
     */
    private static Boolean isUseFusionSdk = null;
    /**
     * Last user passed to onSdkLoginSucc; when set, login() replays it to the game instead of
     * asking the SDK again. Cleared by reLogin and clearLoginData.
     */
    private static LoginUserInfo mLoginUserInfo = null;
    /**
     * Filled once by initSDK and reused by gameManualLogin when it retries SDK initialization, so
     * both start the SDK with the same channel and check settings.
     */
    private static FsInitParams initParams = new FsInitParams();

    /**
     * Cleared at the start of every login attempt and set only after a role is submitted while the
     * SDK is in use.
     */
    public static boolean isInTheGame = false;

    /**
     * Ad id of the pending reward video, set by showRewardVideo and reset to "0" by
     * rewardVideoCallBack after it has been reported.
     */
    public static String adId = "0";

    public static String getVersion() {
        return "1.2.0";
    }

    /**
     * A refusal ends the process outright; acceptance hands control back to MainActivity on the UI
     * thread, which is also how initSDK skips straight into the game when no SDK config is
     * present.
     */
    public static void onPrivacyConfirm(boolean isConfirm) {
        if (isConfirm) {
            MainActivity.s_oActivityInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.s_oActivityInstance.onPrivacyConfirm();
                }
            });
        } else {
            _activity.finish();
            System.exit(0);
        }
    }

    /**
     * Starts an automatic login only when all of these hold: SDK config present, no login already
     * running, SDK initialized, the splash dialog still exists and allows login. After
     * submitGameRoleInfo clears the splash dialog this method does nothing.
     */
    public static void autoSdkLoginAfterSdkInit() {
        if (FunsionSdkUtils.isUseFusionSdk()) {

            if (!mIsSdkLogining && isSdkInitSucc()) {
                if (MainActivity.mSplashDialog != null) {
                    if (MainActivity.mSplashDialog.canSdkLogin) {
                        FunsionSdkUtils.login(null);
                    }
                }
            }
        }
    }

    /**
     * 初始化
     */
    public static void initCreate(Activity curActivity) {
        // Must be assigned before initSDK, because initSDK's config check reads _activity.
        _activity = curActivity;
        initSDK();

        mHandler = new Handler(_activity.getMainLooper());
        isUseFusionSdk();
    }

    /**
     * 是否使用 FusionSDK
     * 检查 assets 中是否有 fssdk_config3 或 fssdk_config 文件，结果只计算一次。
     */
    public static boolean isUseFusionSdk(Activity activity) {
        // The activity argument is not read; the check is made against _activity, so initCreate
        // must have run.
        if (FunsionSdkUtils.isUseFusionSdk == null) {
            // Either asset name counts; only the first call does the asset lookups.
            FunsionSdkUtils.isUseFusionSdk = GameUtils.isAssetsFileExists(_activity, "fssdk_config3") || GameUtils.isAssetsFileExists(_activity, "fssdk_config");
            if (!FunsionSdkUtils.isUseFusionSdk) {
                JyLog.e("未找到fssdk_config");
            }
        }
        return FunsionSdkUtils.isUseFusionSdk;
    }

    public static boolean isUseFusionSdk() {
        return isUseFusionSdk(_activity);
    }

    public static boolean isSdkInitSucc() {
        return FusionSDK.getInstance().isSdkInitSucc();
    }

    /**
     * Without SDK config assets this immediately confirms privacy and enters the game; otherwise
     * it fills initParams and starts SDK init. Any exception is logged and swallowed, leaving the
     * SDK uninitialized.
     */
    public static void initSDK() {
        try {
            // 不接入 SDK，直接进入游戏
            if (!isUseFusionSdk()) {
                onPrivacyConfirm(true);
                return;
            }

            String channelTag = FusionConfigHelper.getInstance().getPlatformTag(_activity);
            if (channelTag == null) {
                // A null platform tag from the config helper falls back to "default" so
                // channel_tag is never null.
                channelTag = "default";
            }
            initParams.channel_tag = channelTag;
            initParams.isbugly = false;
            initParams.bugly_id = "BUGLY_APP_ID";
            initParams.isSendActivation = false;

            // 执行合规检查
            initParams.isCheckPrivacy = true;
            // 不检查设备信息权限
            initParams.isCheckPhoneStatePermission = false;
            doInitSDK(initParams);
        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * 记录渠道标志并原样返回
     */
    private static String checkChannelTag(String channelTag) {
        JyLog.d(" initParams.channel_tag = " + channelTag);
        return channelTag;
    }

    /**
     * Clears both the in-progress flag and the remembered user so the following login() is forced
     * to go to the SDK instead of returning early or replaying the old user.
     */
    public static void reLogin(String strJsonArgs) {
        mIsSdkLogining = false;
        mLoginUserInfo = null;
        login(strJsonArgs);
    }

    /**
     * 游戏手动调用登录
     */
    private static void gameManualLogin() {
        // reLogin("") takes the automatic path in login(), since an empty string is not parsed;
        // the SDK init retry below runs after that login attempt has been started.
        reLogin("");

        if (!isSdkInitSucc()) {
            JSBridge.appendLogDialog("-----FusionSDK.getInstance().doInitSdk");
            FusionSDK.getInstance().doInitSdk(_activity, initParams);
        }
    }

    /**
     * 支持手动登录 和自动登录
     */
    public static String SDK_LOGIN_TYPE_LOGIN = "login";
    /**
     * 手动登录\切换账号\重新登录\强制登录
     */
    public static String SDK_LOGIN_TYPE_MANUAL_LOGIN = "reLogin";

    /**
     * 支持手动登录 和自动登录
     * 手动登录\切换账号\重新登录\强制登录
     * <p>
     * strJsonArgs 中: “loginType” :”reLogin” 即为手动登录， 其他情况均为自动登录
     */
    public static void login(String strJsonArgs) {
        // Worked example: {"loginType":"reLogin"} goes to gameManualLogin; {"loginType":"login"},
        // an argument without loginType, or an empty/null string falls through to the automatic
        // path. Malformed JSON throws, is logged, and nothing else happens.
        try {
            isInTheGame = false;
            if (!FunsionSdkUtils.isUseFusionSdk()) {
                return;
            }

            if (!TextUtils.isEmpty(strJsonArgs)) {
                JSONObject jsonArgs = new JSONObject(strJsonArgs);
                String loginType = jsonArgs.optString("loginType", FunsionSdkUtils.SDK_LOGIN_TYPE_LOGIN);
                if (loginType.equals(FunsionSdkUtils.SDK_LOGIN_TYPE_MANUAL_LOGIN)) {
                    // 手动登录
                    FunsionSdkUtils.gameManualLogin();
                    return;
                }
            }

            if (mIsSdkLogining) {
                // 已经正在登录中
                return;
            }

            // A stored user answers the request at once, which also covers a user stored earlier
            // when the engine was not yet ready to receive it.
            if (mLoginUserInfo != null) {
                /**
                 * 当前已有登录用户，直接回调登录回调
                 */
                onSdkLoginSucc(mLoginUserInfo);
            } else {
                // Set before the SDK call so a second login() arriving before the SDK answers is
                // dropped; onSdkLoginSucc clears it again.
                mIsSdkLogining = true;

                // 使用配置中的 SDK 名称登录
                String sdkName = FusionConfigHelper.getInstance().getSdkName();
                FunsionSdkUtils.doLogin(sdkName);
            }

        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * Sends the game an empty login result first, then forgets the user; because onSdkLoginFailed
     * stores that empty user, the reset to null here has to come after it.
     */
    public static void clearLoginData() {
        onSdkLoginFailed();
        mLoginUserInfo = null;
        FunsionSdkUtils.isInTheGame = false;
    }

    /**
     * Failure is reported through the success path with a LoginUserInfo of four empty strings, so
     * scripts receive a login callback with empty account and token values.
     */
    public static void onSdkLoginFailed() {
        onSdkLoginSucc(new LoginUserInfo("", "", "", ""));
    }

    /**
     * 登录成功回调
     */
    public static void onSdkLoginSucc(final LoginUserInfo loginUserInfo) {
        // Both fields are updated before the engine check below, so even when the callback cannot
        // be delivered yet the user is kept and a later login() replays it.
        mIsSdkLogining = false;
        mLoginUserInfo = loginUserInfo;

        if (!ConchJNI.g_bInitialized) {
            Toast.makeText(_activity, "正在初始化中,请稍后登录..", Toast.LENGTH_LONG).show();
            JyLog.i("---onSdkLoginSucc 正在初始化中,请稍后登录.. ConchJNI.g_bInitialized == false");
            return;
        }

        // Runs on the JSBridge handler's thread. The SDK's saved account detail JSON is used as
        // the base and the fields below are added to it or overwrite it; if that detail is not
        // valid JSON the exception is caught and no callback reaches the game.
        JSBridge.m_Handler.post(new Runnable() {
            public void run() {
                try {
                    ApiLoginAccount apiLoginAccount = FsLocalSaveHelper.getInstance().getSdkUserLoginRet();
                    JSONObject objCallBack = null;
                    if (apiLoginAccount.accountDetail != null) {
                        objCallBack = new JSONObject(apiLoginAccount.accountDetail);
                    } else {
                        objCallBack = new JSONObject();
                    }
                    objCallBack.put("nickName", loginUserInfo.getLoginAccount());
                    objCallBack.put("unionUserId", loginUserInfo.getLoginAccount());
                    objCallBack.put("sessionKey", loginUserInfo.getToken());
                    objCallBack.put("timeStamp", System.currentTimeMillis());

                    boolean isCardVerify = FusionSDK.getInstance().getIsCardVerify(); // 是否进行了实名认证
                    int cardVerifyAge = FusionSDK.getInstance().getCardVerifyAge(); // 实名认证后的用户年龄
                    // Sent as the string "true" or "false", while unionage stays numeric.
                    objCallBack.put("is_card_verify", "" + isCardVerify);
                    objCallBack.put("unionage", cardVerifyAge);

                    // app 的应用版本号
                    objCallBack.put("app_version_code", getAppVersionCode(""));
                    objCallBack.put("app_version_name", getAppVersionName(""));
                    JyLog.i("----------------------onSdkLoginSucc objCallBack = " + objCallBack.toString());
                    ExportJavaFunction.CallBackToJS(FunsionSdkUtils.class, "login", objCallBack.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登出，切换账号
     */
    public static void logOut(String strJsonArgs) {
        // Does nothing when the SDK is not in use; SDK exceptions are logged and swallowed.
        try {
            if (!FunsionSdkUtils.isUseFusionSdk()) {
                return;
            }

            doLogout();
        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    public static void rebootApp(String strJsonArgs) {
        GameUtils.rebootApp();
    }

    /**
     * Returns the string "false" unless the saved login extensions contain is_show_reward_video,
     * in which case that stored value is returned as is.
     */
    public static String isShowRewardVideo() {
        String isShowRewardVideo = "false";
        if (FsLocalSaveHelper.getInstance().getFsLoginExts().containsKey("is_show_reward_video")) {
            isShowRewardVideo = FsLocalSaveHelper.getInstance().getFsLoginExts().get("is_show_reward_video");
        }
        JyLog.i("isShowRewardVideo = " + isShowRewardVideo);
        return isShowRewardVideo;
    }

    /**
     * Stores ad_id (default "0") in the shared adId, shows a toast, then on a new background
     * thread waits five seconds and reports success through rewardVideoCallBack. Malformed JSON is
     * caught and nothing is shown or reported.
     */
    public static void showRewardVideo(String strJsonArgs) {
        try {
            JSONObject jsonArgs = new JSONObject(strJsonArgs);
            adId = jsonArgs.optString("ad_id", "0");

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(_activity, "模拟广告点击,showRewardVideo,5秒后返回模拟成功, adId = " + adId, Toast.LENGTH_LONG).show();
                    JyLog.i("模拟广告点击,showRewardVideo,5秒后返回模拟成功, adId = " + adId);
                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);

                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_activity, "模拟广告 返回成功", Toast.LENGTH_LONG).show();
                            }
                        });
                        // Called from the background thread; rewardVideoCallBack posts its work to
                        // JSBridge.m_Handler itself, so no UI-thread switch is needed here.
                        rewardVideoCallBack(true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void rewardVideoCallBack(boolean isSucc) {
        JyLog.i("rewardVideoCallBack");

        // adId is read when the posted task runs, not when this method is called, and is reset to
        // "0" afterwards, so a callback not preceded by showRewardVideo reports "0".
        JSBridge.m_Handler.post(new Runnable() {
            public void run() {
                try {
                    JSONObject objCallBack = new JSONObject();
                    objCallBack.put("ad_id", adId);
                    // The success flag is sent as the string "true" or "false".
                    objCallBack.put("ad_info", "" + isSucc);
                    JyLog.i("rewardVideoCallBack, objCallBack = " + objCallBack.toString());
                    ExportJavaFunction.CallBackToJS(FunsionSdkUtils.class, "showRewardVideo", objCallBack.toString());

                    adId = "0";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 充值
     */
    public static void recharge(String strJsonArgs) {
        if (!FunsionSdkUtils.isUseFusionSdk()) {
            return;
        }
        // Pays through the activity stored by initCreate rather than one passed in by the caller.
        pay(_activity, strJsonArgs);
    }

    /**
     * 充值
     */
    public static void pay(Activity activity, String strJsonArgs) {
        try {
            if (!FunsionSdkUtils.isUseFusionSdk()) {
                return;
            }

            JSONObject jsonArgs = new JSONObject(strJsonArgs);
            Log.e("FUSION LOG", "strJsonArgs = " + strJsonArgs);

            // optDouble yields NaN when pay_money is missing or not a number, and Java casts NaN
            // to int as 0, which feeds the defaults below.
            double fPrice = jsonArgs.optDouble("pay_money");

            FsPayParams fsPayParams = new FsPayParams();
            fsPayParams.setPayCallType(jsonArgs.optInt("call_type"));
            fsPayParams.setFsBillNo(jsonArgs.optString("fs_bill_no", ""));
            fsPayParams.setJsPayArgs(jsonArgs.toString());
            fsPayParams.setPayMoney(fPrice);

            /**
             * 游戏服务器需要的订单参数
             */
            fsPayParams.setGoodsName(jsonArgs.optString("goods_name")); // 商品名称
            String goods_desc = jsonArgs.optString("goods_desc", "");
            // Worked example: pay_money 6.0 with feename "gems" and no goods_desc gives
            // "花费6.0元获得6gems".
            if (goods_desc == null || goods_desc.equals("")) {
                goods_desc = "花费" + fPrice + "元获得" + (int) fPrice + jsonArgs.optString("feename");
            }
            String goods_id = jsonArgs.optString("goods_id", "");
            // Default id is the price truncated to int: 6.0 and 6.9 both give "6", a missing price
            // gives "0".
            if (goods_id == null || goods_id.equals("")) {
                goods_id = String.valueOf((int) fPrice);
            }
            fsPayParams.setGoodsType(jsonArgs.optString("goods_type", "0")); // 商品类型
            fsPayParams.setGoodsDesc(goods_desc); //商品描述
            fsPayParams.setGoodsId(goods_id); //商品Id
            fsPayParams.setCpNotifyUrl(jsonArgs.optString("cp_notify_url")); //游戏服务器支付成功后，通知回调地址

            fsPayParams.setCpOrderId(jsonArgs.optString("cp_order_id")); // 游戏服务器订单号
            fsPayParams.setExchangeGoldRate(jsonArgs.optInt("exchange_gol")); //人民币兑换游戏币比例
            fsPayParams.setCpExt(jsonArgs.optString("ext")); // 扩展字段

            /**
             * 游戏角色信息以及充值时候凭借的信息
             */

            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            // Missing role fields become "" for strings and 0 for numbers, as with all opt* reads
            // here.
            gameRoleInfo.setRoleID(jsonArgs.optString("role_id"));
            gameRoleInfo.setRoleName(jsonArgs.optString("role_name"));
            gameRoleInfo.setRoleLevel(jsonArgs.optInt("role_level"));
            gameRoleInfo.setServerID(jsonArgs.optInt("server_id"));
            gameRoleInfo.setServerName(jsonArgs.optString("server_name"));
            gameRoleInfo.setVipLevel(jsonArgs.optInt("vip_level"));
            gameRoleInfo.setFamilyName(jsonArgs.optString("family_name"));
            gameRoleInfo.setCoinNum(jsonArgs.optString("userRoleBalance"));
            gameRoleInfo.setCreateRoleTime(jsonArgs.optLong("role_create_time"));
            gameRoleInfo.setRolePower(jsonArgs.optString("power"));
            doPay(activity, fsPayParams, gameRoleInfo);
        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }

    }

    /**
     * 判断SDK是否有退出框并调用退出框
     */
    public static boolean exitSDK() {
        // Returns false only when the SDK call or dialog setup throws; both dialog branches return
        // true.
        try {
            // 检查SDK是否有退出框
            if (FusionSDK.getInstance().isShowExitDialog()) {
                // 如果有退出界面，则调用SDK的退出框
                FusionSDK.getInstance().exit(_activity);
            } else {
                // 如果没有退出界面，则调用游戏自己的退出框
                showGameExitDialog(_activity);
            }
        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
            return false;
        }
        return true;
    }

    public static void showGameExitDialog(Activity activity) {
        // Built on the UI thread because callers may be on another thread. Confirming finishes the
        // activity and ends the process; cancelling only closes the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle("");
                b.setMessage("你确定退出游戏吗?");
                b.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                activity.finish();
                                System.exit(0);
                            }
                        });
                b.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                b.show();
            }
        });
    }

    /**
     * 提交角色信息接口
     */
    public static void submitGameRoleInfo(String strJsonArgs) {
        try {
            // The JSON is parsed and the role built before the SDK check, so malformed input is
            // logged even when the SDK is not in use.
            JSONObject objCallBack = new JSONObject(strJsonArgs);

            GameRoleInfo gameRoleInfo = newRoleInfo(objCallBack);
            gameRoleInfo.setDataType(objCallBack.optInt("type"));

            if (!FunsionSdkUtils.isUseFusionSdk()) {
                return;
            }

            // A role named "主公" is not reported to the SDK, but the splash dialog is still cleared
            // and the game marked as entered below.
            if (!gameRoleInfo.getRoleName().equals("主公")) {
                doSubmitGameRoleInfo(gameRoleInfo);
            } else {
                JyLog.i("new role");
            }

            // Dropping the splash dialog stops any later autoSdkLoginAfterSdkInit from logging in
            // automatically.
            MainActivity.mSplashDialog = null;
            isInTheGame = true;
        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * Shared by role submission only; pay builds its own role object and does not read
     * level_up_time or role_category. Missing keys become 0 or "".
     */
    private static GameRoleInfo newRoleInfo(JSONObject objCallBack) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setCoinNum(objCallBack.optString("userRoleBalance"));
        gameRoleInfo.setCreateRoleTime(objCallBack.optLong("role_create_time"));
        gameRoleInfo.setFamilyName(objCallBack.optString("family_name"));
        gameRoleInfo.setLevelupTime(objCallBack.optLong("level_up_time"));
        gameRoleInfo.setRoleCategory(objCallBack.optString("role_category"));
        gameRoleInfo.setRoleID(objCallBack.optString("role_id"));
        gameRoleInfo.setRoleLevel(objCallBack.optInt("role_level"));
        gameRoleInfo.setRoleName(objCallBack.optString("role_name"));
        gameRoleInfo.setServerID(objCallBack.optInt("server_id"));
        gameRoleInfo.setServerName(objCallBack.optString("server_name"));
        gameRoleInfo.setVipLevel(objCallBack.optInt("vip_level"));
        gameRoleInfo.setRolePower(objCallBack.optString("power"));
        return gameRoleInfo;
    }


    /**
     * 显示SDK个人中心
     */
    public static void showUserCenter(String strJsonArgs) {
        try {
            if (!FunsionSdkUtils.isUseFusionSdk()) {
                return;
            }

            FusionSDK.getInstance().showUserCenter(_activity, true);
        } catch (Exception e) {
            JyLog.e(e.getMessage(), e);
        }
    }

    /**
     * 显示悬浮窗
     */
    public static void showFloatView(final String strJsonArgs) {
        if (!FunsionSdkUtils.isUseFusionSdk()) {
            return;
        }

        // Posted to the main-looper handler so the SDK view is changed on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // is_show is read as a string, so both JSON true and "true" (in any letter
                    // case) show the view and anything else, including a missing key, hides it.
                    boolean isShowFloatView = Boolean.parseBoolean(new JSONObject(strJsonArgs).optString("is_show"));
                    doShowFloatView(isShowFloatView);
                } catch (Exception e) {
                    JyLog.e(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Answers as the string "true" or "false" so the value can be returned directly to scripts.
     */
    public static String isSupportMethod(String methodName) {
        // isSdkInitSucc 始终视为支持
        if ("isSdkInitSucc".equals(methodName)) {
            return "true";
        }
        return String.valueOf(FusionSDK.getInstance().isSupportMethod(methodName));
    }

    /**
     * 游戏调用方法
     */
    public static void callGameFunction(String funcName, JSONObject jsonArgs) {
        JyLog.i("------FunsionSdkUtils callGameFunction funcName = " + funcName + ", jsonArgs = " + jsonArgs.toString());
        JSBridge.m_Handler.post(new Runnable() {
            public void run() {
                try {
                    // Not a copy: the funcName key is added to the caller's own JSONObject when
                    // the posted task runs.
                    JSONObject objCallBack = jsonArgs;
                    objCallBack.put("funcName", funcName);
                    JyLog.i("----------------------callGameFunction objCallBack = " + objCallBack.toString());
                    ExportJavaFunction.CallBackToJS(FunsionSdkUtils.class, "callJsFunction", objCallBack.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 回调游戏调用方法完成
     */
    public static String onCallGameFunctionCallback(String strJsonArgs) {
        // Only parses and logs the arguments and always returns ""; malformed JSON is logged as a
        // stack trace.
        try {
            JSONObject jsonArgs = new JSONObject(strJsonArgs);
            jsonArgs.optString("funcName");
            JyLog.i("----------------------onCallGameFunctionCallback objCallBack = " + strJsonArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always returns ""; any result reaches scripts through a "callFunction" callback carrying
     * func_name. Before the engine has loaded, or when func_name is missing or the JSON is
     * malformed, no callback is sent.
     */
    public static String callFunction(String strJsonArgs) {
        if (!MainActivity.s_oActivityInstance.isEngineLoad) {
            return "";
        }

        try {
            JSONObject jsonArgs = new JSONObject(strJsonArgs);
            String strFuncName = jsonArgs.getString("func_name");

            if (strFuncName.equals("onCallGameFunctionCallback")) {
                // 回调游戏调用方法
                onCallGameFunctionCallback(strJsonArgs);
            } else if (strFuncName.equals("openWebsite")) {
                // openWebsite and copyUidToApp send no callback; a missing url or uid throws and
                // ends the dispatch.
                openWebsite(jsonArgs.getString("url"));
            } else if (strFuncName.equals("copyUidToApp")) {
                copyToClipboard(jsonArgs.getString("uid"));
            } else if (strFuncName.equals("getDeviceLanguage")) {
                String strReturn = getDeviceLanguage(_activity);
                JSONObject objCallBack = new JSONObject();
                objCallBack.put("func_name", strFuncName);
                objCallBack.put("language", strReturn);
                ExportJavaFunction.CallBackToJS(FunsionSdkUtils.class, "callFunction", objCallBack.toString());
            } else {
                // Any other name is forwarded to the SDK; an empty or null SDK result still yields
                // a callback containing only func_name.
                String strReturn = FusionSDK.getInstance().callFunction(_activity, strFuncName, strJsonArgs);
                JSONObject objCallBack = null;
                if (!TextUtils.isEmpty(strReturn)) {
                    objCallBack = new JSONObject(strReturn);
                } else {
                    objCallBack = new JSONObject();
                }
                objCallBack.put("func_name", strFuncName);
                ExportJavaFunction.CallBackToJS(FunsionSdkUtils.class, "callFunction", objCallBack.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getExtrasConfig(String strArg) {
        return "";
    }

    /**
     * 游戏初始化 SDK
     */
    private static void doInitSDK(FsInitParams fsInitParams) {
        JSBridge.appendLogDialog("-----FusionSDK.getInstance().init");
        // SDK init results arrive on a FusionSdkListener built on the stored activity.
        FusionSDK.getInstance().init(_activity, fsInitParams, new FusionSdkListener(_activity));
    }

    private static void doLogin(String sdkName) {
        JSBridge.appendLogDialog("-----FusionSDK.getInstance().login");
        FusionSDK.getInstance().login(_activity, sdkName);
    }

    private static void doLogout() {
        JSBridge.appendLogDialog("-----FusionSDK.getInstance().logout");
        FusionSDK.getInstance().logout(_activity);
    }

    private static void doPay(Activity gameActivity, FsPayParams fsPayParams, GameRoleInfo gameRoleInfo) {
        JSBridge.appendLogDialog("-----FusionSDK.getInstance().pay");
        FusionSDK.getInstance().pay(gameActivity, fsPayParams, gameRoleInfo);
    }

    private static void doSubmitGameRoleInfo(GameRoleInfo gameRoleInfo) {
        JSBridge.appendLogDialog("-----FusionSDK.getInstance().doSubmitGameRoleInfo");
        FusionSDK.getInstance().submitGameRoleInfo(_activity, gameRoleInfo);
    }

    private static void doShowFloatView(boolean isShow) {
        FusionSDK.getInstance().showFloatView(_activity, isShow);
    }

    /**
     * Any exception from the device id lookup, such as before initCreate, becomes an empty string.
     */
    public static String getPhoneIMEI() {
        try {
            return getPhoneIMEI(_activity);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return getPhoneIMEI();
    }


    /**
     * Types other than "info", "warning" and "error" are ignored silently.
     */
    public static void showLog(String type, String title, String info) {
        if (type.equals("info")) {
            Log.i(title, info);
        } else if (type.equals("warning")) {
            Log.w(title, info);
        } else if (type.equals("error")) {
            Log.e(title, info);
        }
    }

    public static void showInfo(String info) {
        JyLog.i(info);
    }

    public static void showWarn(String info) {
        JyLog.w(info);
    }

    public static void showError(String info) {
        JyLog.e(info);
    }

    private static String getPhoneIMEI(Context context) {
        return DeviceIdUtil.getInstance().getDeviceId(context);
    }

    /**
     * Blanks the stored last-update version name in the jy_fs_shared_prefs preferences and writes
     * it synchronously with commit; the argument is ignored.
     */
    public static void setForceUpdateDcc(String strJsonArgs) {
        SharedPreferences sharedata = MainActivity.s_oActivityInstance.getSharedPreferences("jy_fs_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString("app_last_update_version_name", "");
        editor.commit();
    }

    public static String getAppVersionCode(String strJsonArgs) {
        try {
            // Falls back to "0" when the package lookup fails; the argument is ignored.
            return MainActivity.s_oActivityInstance.getPackageManager().getPackageInfo(MainActivity.s_oActivityInstance.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getAppVersionName(String strJsonArgs) {
        try {
            // The concatenation turns a null versionName into the text "null"; lookup failure
            // returns "0".
            return MainActivity.s_oActivityInstance.getPackageManager().getPackageInfo(MainActivity.s_oActivityInstance.getPackageName(), 0).versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Callback for delayCallback, called on the main thread with the string given to
     * delayCallback.
     */
    public interface DelayCallbackCallback {
        void onCallback(String arg);
    }

    public static String getDeviceLanguage(Activity activity) {
        return JyUtil.getDeviceLanguage(activity);
    }

    public static void showLogDialog(String strMsg) {
        JSBridge.showLogDialog(strMsg);
    }

    public static void appendLogDialog(String strMsg) {
        JSBridge.appendLogDialog(strMsg);
    }

    // 延迟执行，延迟时间单位为毫秒
    public static void delayCallback(long seconds, final String param, final DelayCallbackCallback callback) {
        // Always runs on the main looper, whichever thread calls this; the callback must not be
        // null.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(param);
            }
        }, seconds);
    }

    /**
     * 调用平台打开网页
     */
    public static void openWebsite(String webUrl) {
        JyLog.i("-----openWebsite webUrl = " + webUrl);
        // Null or empty URLs are ignored; failures such as no app able to open the URL are caught
        // and only printed.
        if (webUrl != null && !"".equals(webUrl)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(webUrl);
                intent.setData(content_url);
                // Launches from MainActivity's static instance rather than _activity, and skips
                // the launch when that instance is null.
                Activity gameActivity = MainActivity.s_oActivityInstance;
                if (gameActivity != null) gameActivity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyToClipboard(String text) {
        JyLog.i("-----copyToClipboard text = " + text);
        // Needs _activity, so it fails before initCreate; the text replaces the current clipboard
        // content.
        ClipboardManager cm = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("label", text));
    }
}
