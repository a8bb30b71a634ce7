/*
 * Serves as the SDK's static entry point. init stores the keys and starts the network layer, then
 * fetches the remote config into AppConfig.config. It may show pact and notice dialogs, then calls
 * onInitSucceed, which starts the attribution and analytics SDKs and sets AppConfig.loginEnabled.
 * Login, pay, role upload and sub-account info all check hasPermission first, so they only proceed
 * after that flag is set. Callers' listeners live in static fields shared across calls.
 * AppConfig.smallList, the selected sub-account, is read by pay, role upload and status checks;
 * cleanData clears it and switchSmallAccount replaces it.
 */
package com.bq4.sdk2.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.BooleanListener;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.listener.GuestLoginListener;
import com.bq4.sdk2.listener.InitListener;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.PayListener;
import com.bq4.sdk2.listener.PushRoleInfoListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.listener.SmallUserInfoListener;
import com.bq4.sdk2.listener.SwitchAccountListener;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.pay.KyzhPayActivity;
import com.bq4.sdk2.utils.service.KyzhService;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import java.util.UUID;

import org.cocos2dx.lib.ConfigApi;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.CrashReporter;
import org.cocos2dx.lib.FloatBall;
import org.cocos2dx.lib.PopDialogWebView;
import org.cocos2dx.lib.LoadingDialog;
import org.cocos2dx.lib.NoticeDialog;
import org.cocos2dx.lib.PrivacyDialog;
import org.cocos2dx.lib.AlertHelper;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.LinkTextUtil;
import org.cocos2dx.lib.OrientationUtils;
import org.cocos2dx.lib.AppConfig;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

public class KyzhLib {

    /**
     * Set by startPay and read back by getPayListener; each payment overwrites it, so only the
     * latest payment's listener is reachable.
     */
    private static PayListener payListener;

    /**
     * Set by setChangeAmountListener and by logOut when given a non-null listener; Kyzhlogout and
     * logOut both invoke it after clearing data.
     */
    public static LogoutListener logoutListener;

    /**
     * Set by LogoffAmount.
     */
    public static GuestLoginListener logofflistener;

    //切换帐号回调
    public static SwitchAccountListener switchAccountListener;

    //登录回调
    public static AccountListener accountListener;

    /**
     * 获取登录状态
     */
    public static String getLoginStatus() {
        // Returns the raw token string rather than a flag; cleanData resets it to an empty string.
        return AppConfig.sdkToken;
    }

    /**
     * 支付
     *
     * @param orderid    订单id
     * @param server     游戏区服
     * @param money      支付金额
     * @param charid     游戏内角色id
     * @param extinfo    自定义透传字符
     * @param payListener 支付监听
     */
    public static void startPay(Activity ac, String orderid, String server, String money, String charid, String extinfo, PayListener payListener) {
        Logger.tag("KYZH支付").debug("startPay");
        // hasPermission shows its own toast here, and payListener receives no callback in this
        // case.
        if (!hasPermission()) {
            Logger.tag("KYZH支付").debug("getUserInfo1");
            return;
        }

        // Without a selected sub-account the error goes to the listener and the pay activity is
        // not started.
        if (AppConfig.smallList == null) {
            payListener.error("您暂未登录,请先登录");
            return;
        }

        Logger.tag("支付").debug("orderid: " + orderid);
        Logger.tag("支付").debug("server : " + server);
        Logger.tag("支付").debug("money  : " + money);
        Logger.tag("支付").debug("extinfo: " + extinfo);
        Logger.tag("支付").debug("charid : " + charid);

        Logger.tag("支付").debug("开始支付");

        // Stored before the activity starts so the pay screen can fetch it through getPayListener.
        KyzhLib.payListener = payListener;
        KyzhPayActivity.start(ac, orderid, server, money, extinfo, charid);
    }

    public static PayListener getPayListener() {
        return payListener;
    }


    //获取当前小号登录状态，token 为空为未登录，不为空为已登录
    public static void getCurrentSmallStatus(AccountListener listener) {
        // Any exception, including a null AppConfig.smallList when no sub-account is selected, is reported as
        // "not logged in" instead of being thrown.
        try {
            String token = AppConfig.smallList.getToken();
            String uid = AppConfig.smallList.getUid();
            if (TextUtils.isEmpty(token)) {
                listener.error("token 为空，请重新登录");
            } else {
                // The uid is passed only on success; both error paths give just a message.
                listener.success(token, uid);
            }
        } catch (Exception e) {
            listener.error("未登录小号");
        }
    }

    public static String getGUID() {
        // Falls back to a random UUID when nothing is stored under ConfigStore.GUID, and saves it. Later calls
        // then return the same id.
        String oaid = ConfigStore.getString(ConfigStore.GUID, "");
        if (TextUtils.isEmpty(oaid)) {
            oaid = UUID.randomUUID().toString();
            ConfigStore.put(ConfigStore.GUID, oaid);
        }
        return oaid;
    }

    /**
     * AppConfig.initialized false means setup failed. AppConfig.loginEnabled false means init has not completed yet; it only becomes
     * true at the end of onInitSucceed. Both cases show a message and return false.
     */
    public static Boolean hasPermission() {
        if (!AppConfig.initialized) {
            ToastUtil.show("游戏接入异常，初始化失败");
            return false;
        }

        if (!AppConfig.loginEnabled) {
            ToastUtil.show("正在初始化，请等待");
            return false;
        }
        return true;
    }

    /**
     * 获取小号信息，包括小号昵称，头像，金额等
     *
     * @param listener
     */
    public static void getSmallUserInfo(SmallUserInfoListener listener) {
        if (!hasPermission()) {
            //初始化未完成
            return;
        }
        if (AppConfig.smallList == null) {
            //未登录小号
            listener.error("未登录小号");
        } else {
            // Server results are forwarded unchanged; error receives the request's message and
            // success the parsed data.
            AccountApi.loadSmallUserInfo(new RequestListener<SmallUserBean.Data>() {
                @Override
                public void error(String msg) {
                    listener.error(msg);
                }

                @Override
                public void onSuccess(SmallUserBean.Data data) {
                    listener.success(data);
                }
            });
        }
    }

    /**
     * 上传角色信息
     *
     * @param rolename  角色名
     * @param charid    角色id
     * @param level     角色等级
     * @param zhanli    角色战力
     * @param serverid  区服id
     * @param servername 区服名称
     */
    public static void pushRoleInfo(String rolename, String charid, String level, String zhanli, String serverid, String servername, PushRoleInfoListener listener) {
        if (!hasPermission()) {
            return;
        }
        Logger.tag("角色").debug("pushRoleInfo开始上传角色日志");
        Logger.tag("角色").debug("roleName  : " + rolename);
        Logger.tag("角色").debug("charId    : " + charid);
        Logger.tag("角色").debug("level     : " + level);
        Logger.tag("角色").debug("power     : " + zhanli);
        Logger.tag("角色").debug("serverId  : " + serverid);
        Logger.tag("角色").debug("serverName: " + servername);
        // Here, as in the hasPermission failure above, only a toast is shown and the listener gets
        // neither callback.
        if (AppConfig.smallList == null) {
            ToastUtil.show("没有选择小号");
            return;
        }

        AccountApi.pushRoleInfo(rolename, charid, level, zhanli, serverid, servername, new RequestListener<String>() {
            @Override
            public void error(String msg) {
                Logger.tag("角色").error("pushRoleInfo上传角色日志失败：" + msg);
                listener.error(msg);
            }

            @Override
            public void onSuccess(String s) {
                Logger.tag("角色").debug("pushRoleInfo上传角色日志成功：" + s);
                listener.success();
            }
        });
    }

    /**
     * 注销账号，仅 SDK 内部使用
     */
    public static void Kyzhlogout() {
        Logger.tag("Kyzhlogout").error("注意：此方法仅 SDK 内部使用  接入方不要用");
        // Data is cleared before the service is stopped; a failure to stop the service is only
        // logged and the logout callback still runs.
        cleanData();
        try {
            KyzhSdk.appContext.stopService(new Intent(KyzhSdk.appContext, KyzhService.class));
        } catch (Exception e) {
            Logger.tag("Kyzhlogout").error("关闭服务出现崩溃了：" + e.getMessage());
        }
        //注销账号
        if (logoutListener != null) {
            logoutListener.success();
        }
    }

    /**
     * @param noticeListener
     */
    public static void noticeID(Activity ac, NoticeListener noticeListener) {
        // Passes straight to AccountApi.noticeId with no permission or login check.
        AccountApi.noticeId(noticeListener);
    }


    /**
     * 设置用户游客账号信息改变回调
     *
     */
    public static void LogoffAmount(GuestLoginListener l) {
        logofflistener = l;
    }

    /**
     * 初始化sdk
     */
    public static void init(Activity ac, String appid, String loginKey, String payKey, Boolean showInitDialog, Boolean showPack, InitListener listener) {
        // Only one init can run. Repeat calls after success return at once, but calls made while
        // the first init is still running are not blocked, because AppConfig.loginEnabled is set only at the very
        // end.
        if (AppConfig.loginEnabled) {
            Logger.tag("init").debug("已经初始化过了");
            return;
        }
        Logger.tag("init").debug("__appid: " + appid + "  __loginKey: ***");
        Logger.tag("init").info("showInitDialog: " + showInitDialog + "  showPack: " + showPack);
        // Keys are stored before any network call so the later requests can use them.
        AppConfig.appId = appid;
        AppConfig.signKey = loginKey;
        AppConfig.payKey = payKey;

        // Each exit path dismisses this dialog under the same flag: the network failure, the
        // config error and the config success.
        if (showInitDialog) {
            LoadingProgressDialog.getInstance().showProgressDialog(ac, "正在初始化...");
        }
        // The application context is kept for the once-per-day check below.
        Context ap = ac.getApplicationContext();

        // 获取到应用标识ID和Key之后，开始建立连接
        ConfigApi.initNetwork(new BooleanListener() {
            @Override
            public void result(Boolean b) {
                if (b) {
                    // 初始化网络服务成功后再去获取配置项
                    ConfigApi.requestConfig(new RequestListener<Config.Data>() {
                        @Override
                        public void error(String msg) {
                            if (showInitDialog) {
                                LoadingProgressDialog.getInstance().disProgressDialog();
                            }
                            Logger.tag("net").error(msg);
                            listener.error();
                        }

                        @Override
                        public void onSuccess(final Config.Data config) {
                            // Stored before anything else because onInitSucceed, FloatView and the
                            // dialogs below read AppConfig.config.
                            AppConfig.config = config;

                            //根据调试配置设置日志级别
                            int tp = config.getTiaoshi();
                            // Maps the config's debug value to a Logger level: 0 gives 1, 1 gives
                            // 5, 2 gives 3, 3 gives 2 and any other value gives 99, so a value of
                            // 2 sets level 3.
                            switch (tp) {
                                case 0:
                                    Logger.setLevel(1);
                                    break;
                                case 1:
                                    Logger.setLevel(5);
                                    break;
                                case 2:
                                    Logger.setLevel(3);
                                    break;
                                case 3:
                                    Logger.setLevel(2);
                                    break;
                                default:
                                    Logger.setLevel(99);
                                    break;
                            }
                            KyzhSdk.startRmBdCp();
                            if (showInitDialog) {
                                LoadingProgressDialog.getInstance().disProgressDialog();
                            }


                            //处理游戏配置--包名

                            if (!TextUtils.isEmpty(AppConfig.config.getAndroid_build())) {
                                // The package name from the config overrides AppConfig.authPackage only when it is
                                // non-empty.
                                AppConfig.authPackage = AppConfig.config.getAndroid_build();
                            }


                            //check game pact
                            Boolean pack = showPack;
                            // When ConfigStore.shouldShowPrivacy() is false, pack is forced to false, so the pact dialog
                            // shows only when both showPack and ConfigStore.shouldShowPrivacy() are true.
                            if (!ConfigStore.shouldShowPrivacy()) {
                                pack = ConfigStore.shouldShowPrivacy();
                            }

                            // Only on the first start of the day are dialogs shown. If pack is
                            // true, the pact dialog comes first, then the notice, then init
                            // finishes. Otherwise only the notice appears. On later starts init
                            // finishes at once. For example, with showPack true and privacy still
                            // pending on the first start, success fires only after the user has
                            // passed both dialogs.
                            if (NoticeDialog.isFirstStartToday(ap, Boolean.FALSE)) {
                                if (pack && ConfigStore.shouldShowPrivacy()) {

                                    AlertHelper.showDialog(ac, LinkTextUtil.pactText(), new EmptyListener() {
                                        @Override
                                        public void notice() {
                                            NoticeDialog.showNotice(ac, AppConfig.config.getGonggao(), new EmptyListener() {
                                                        @Override
                                                        public void notice() {
                                                            //公告回调
                                                            onInitSucceed(ac);
                                                            // onInitSucceed runs before success so that
                                                            // hasPermission is already true when the game reacts
                                                            // to the callback.
                                                            listener.success();
                                                        }

                                                    });
                                        }
                                    });

                                } else {
                                    NoticeDialog.showNotice(ac, AppConfig.config.getGonggao(), new EmptyListener() {
                                        @Override
                                        public void notice() {
                                            //公告回调
                                            onInitSucceed(ac);
                                            listener.success();
                                        }

                                    });
                                }

                            } else {
                                //直接初始化成功
                                onInitSucceed(ac);
                                listener.success();
                            }


                        }
                    });

                } else {
                    if (showInitDialog) {
                        LoadingProgressDialog.getInstance().disProgressDialog();
                    }
                    // Network setup failure reports error without a message.
                    listener.error();
                }
            }
        });
    }

    public static void onBackPressed(Activity ac, final EmptyListener listener) {
        new LoadingDialog.Builder()
                .setContent("确定退出游戏吗？")
                .setConfirmText("退出")
                .setCancelText("返回")
                .setConfirmListener(new LoadingDialog.ClickListener() {
                    @Override
                    public void click(AlertDialog loadingDialog) {
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.notice();
                        }
                        // Exits the process right after the listener returns, so the listener must
                        // finish its work synchronously; cancel only closes the dialog.
                        System.exit(0);
                    }
                })
                .setCancelListener(new LoadingDialog.ClickListener() {
                    @Override
                    public void click(AlertDialog loadingDialog) {
                        loadingDialog.dismiss();

                    }
                }).build(ac).show();


    }

    /**
     * Returns true only when a popup was showing and has been dismissed, so a back handler can
     * tell whether the press was consumed.
     */
    public static boolean dismissPopDialog() {
        boolean ret = false;
        if (PopDialogWebView.isPopupShowing()) {
            PopDialogWebView.dismissPopupWindow();
            ret = true;
        }
        return ret;
    }

    public static void logOut(LogoutListener l) {
        // SDK screens are closed and the login result state is reset before the session data is
        // cleared.
        KyzhSdk.finishAllSdkActivity();
        LoginResultFragment.reset();

        //清除数据
        cleanData();


        // A null argument keeps the listener registered earlier; the callback fires even if nobody
        // was logged in.
        if (l != null) {
            logoutListener = l;
        }
        if (logoutListener != null) {
            logoutListener.success();
        }
    }

    /**
     * 手动开启/隐藏浮窗
     */
    public static void openFloatingView(Activity ac) {
        Logger.tag("Float").info("手动开启悬浮球");
        // Shows the float ball on the given activity through FloatBall.
        FloatBall.initFloat(ac);
    }

    public static void closeFloatingView(Activity ac) {
        Logger.tag("Float").info("手动隐藏浮窗");
        FloatBall.closeFloat(0);
    }

    /**
     * 设置账号切换监听
     *
     */
    public static void setSwitchAccountListener(SwitchAccountListener l) {
        switchAccountListener = l;
    }

    /**
     * 设置账号信息改变监听
     *
     */
    public static void setChangeAmountListener(LogoutListener l) {
        // Shares the field that logOut also writes, so a later logOut with a non-null listener
        // replaces this one.
        logoutListener = l;
    }

    /**
     * 展示小号登录界面
     */
    public static void startLogin(AccountListener l) {
        // A null argument reuses the last registered listener; with none registered the call only
        // logs and returns.
        if (l != null) {
            accountListener = l;
        }
        if (accountListener == null) {
            Logger.tag("登录").error("登录前请先确保 AccountListener 参数不要传空。");
            return;
        }

        if (!hasPermission()) {
            //初始化未完成
            accountListener.error("初始化失败或初始化未完成，无法执行登录操作！");
            return;
        }

        Logger.tag("登录").info("开启登录");
        // The login screen is launched from the application context, not from the calling
        // activity.
        KyzhLoginActivity.start(KyzhSdk.appContext);
    }

    /**
     * 清除登录数据
     *
     */
    public static void cleanData() {
        // Resets the login status, the selected sub-account and session strings. Then the stored
        // data is cleared, popups and the float ball are removed, and the flags stored through ConfigStore
        // are set.
        AppConfig.sdkToken = "";
        AppConfig.smallList = null;
        AppConfig.loginUrl = "";
        AppConfig.payEnabled = Boolean.FALSE;

        UserSession.setAccessToken("");

        ConfigStore.clearLogin();
        ConfigStore.setAutoLogin(Boolean.TRUE);
        ConfigStore.setFloatAllowed(Boolean.TRUE);

        // Popups and the float ball are removed so no UI from the old session stays visible.
        PopDialogWebView.release();
        FloatBall.closeFloat(0);

        UserSession.clearUserData(false);

        Logger.tag("cleanData").debug("清除数据完成");

    }

    /**
     * The third-party SDKs start first, and AppConfig.loginEnabled is set last. hasPermission therefore stays false
     * until every one of them has been started; an exception here leaves init unfinished.
     */
    private static void onInitSucceed(Activity ac) {

        //crash report
        KyzhSdk.crashReport();

        //juliang
        initJuLiang(ac);

        initTurboSDK(ac.getApplicationContext());

        initBaidu();

        // The Umeng keys are read straight from the remote config, so they must be in it before
        // this point.
        initUmeng(AppConfig.config.umappid, AppConfig.config.umchannel, AppConfig.config.um_verify_secret);

        AppConfig.loginEnabled = Boolean.TRUE;
    }

    private static void initUmeng(String appKey, String channel, String verifySecret) {

        // The policy grant is submitted before preInit and init, and logging is turned off first.
        UMConfigure.setLogEnabled(false);
        UMConfigure.submitPolicyGrantResult(KyzhSdk.appContext,true);//合规政策
        UMConfigure.preInit(KyzhSdk.appContext, appKey, channel);
        UMConfigure.init(KyzhSdk.appContext, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");




        // The token listener only logs its results; nothing here uses the token further.
        UMVerifyHelper mVerifyHelper= UMVerifyHelper.getInstance(KyzhSdk.appContext, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Logger.tag("").info("友盟 一键登录 onTokenSuccess:"+s);
            }

            @Override
            public void onTokenFailed(String s) {
                Logger.tag("").error("友盟 一键登录 onTokenFailed:"+s);
            }
        });
        mVerifyHelper.setLoggerEnable(false);

        // The one-click verify secret comes from the remote config value passed in.
        mVerifyHelper.setAuthSDKInfo(verifySecret);

        Logger.tag("").info("友盟appkey："+UMConfigure.sAppkey+"，友盟channel："+UMConfigure.sChannel);


    }

    /**
     * 百度_Action  初始化
     */
    public static boolean baiduInited=false;
    private static void initBaidu() {
        // Skipped when either the app id or the key is missing. A Throwable is caught because
        // loadLibrary can fail with an Error rather than an Exception; the failure is reported
        // through CrashReporter.uploadCrashLog.
        if (TextUtils.isEmpty(AppConfig.config.baidu_appid) || TextUtils.isEmpty(AppConfig.config.baidu_key)) {
            Logger.tag("Baidu_Action").error("Baidu_Action appid null，不初始化Baidu_Action");
        }else{
            try {
                initBaiduActionInApp();
                // The stored GUID is used as the OAID value, so the first run may create and save
                // a random UUID here.
                initBaiduAction(getGUID());
                baiduInited=true;
            } catch (Throwable e) {
                baiduInited=false;
                Logger.tag("Baidu_Action").info("Baidu_Action 加载OAID内部so失败！", e);
                CrashReporter.uploadCrashLog("Baidu_Action 加载OAID内部so失败！\r\n"+Thread.currentThread().toString()+"\r\n" + Log.getStackTraceString(e), new RequestListener<Void>() {
                    @Override
                    public void error(String msg) {
                        Logger.tag("").error("崩溃日志上报失败：" + msg);
                    }

                    @Override
                    public void onSuccess(Void p) {
                        Logger.tag("").error("崩溃日志上报成功。");
                    }
                });
            }
        }
    }

    /**
     * 渠道参数
     * @param oaid
     */
    private static void initBaiduAction(String oaid) {

        BaiduAction.setPrivacyStatus(1);
        BaiduAction.setOaid(oaid);
        Log.e("Baidu_Action", "渠道参数 oaid: " + BaiduAction.getOaid());

    }

    /**
     * 初始化内嵌SDK
     */
    private static void initBaiduActionInApp() {
        // The native library is loaded before init; a missing library raises an Error, which
        // initBaidu catches as a Throwable.
        System.loadLibrary("msaoaidsec");
        BaiduAction.setPrintLog(false);
        // A non-numeric appid throws NumberFormatException, which also lands in initBaidu's
        // Throwable handler.
        long appId = Long.parseLong(AppConfig.config.baidu_appid);
        String enCode = AppConfig.config.baidu_key;
        BaiduAction.init(KyzhSdk.appContext, appId, enCode);

    }

    private static void initJuLiang(Activity ac) {
        Logger.tag("JuLiang").error("juliang start");
        // Without a JuLiang appid the whole setup is skipped.
        if (TextUtils.isEmpty(AppConfig.config.getJuliang_appid())) {
            Logger.tag("JuLiang").error("juliang appid null，不初始化巨量");
            return;
        }
        String channel;
        // An empty AppConfig.coid becomes channel "0". The same rule is used in initTurboSDK.
        if (!TextUtils.isEmpty(AppConfig.coid)) {
            channel = AppConfig.coid;
        } else {
            channel = "0";
        }
        Logger.tag("JuLiang").error("juliang channel " + channel);
        // The appid comes from the config and the channel from AppConfig.coid; for example, an
        // empty coid gives channel "0".
        final InitConfig config = new InitConfig(AppConfig.config.getJuliang_appid(), channel);
        config.setImeiEnable(false);
        config.setLogEnable(true);
        config.setUriConfig(0);
        config.setReportOaidEnable(true);//oaid
        config.setOaidEnabled(true);
        config.setMacEnable(false);//mac
        config.setEnablePlay(true);
        config.setAndroidIdEnabled(false);
        AppLog.setEncryptAndCompress(true);
        config.setAutoTrackEnabled(true);
        //初始化 BDConvert
        BDConvert.getInstance().init(ac, AppLog.getInstance());
        AppLog.init(ac, config, ac);
        Logger.tag("JuLiang").error("juliang init success");
    }

    private static void initTurboSDK(Context applicationContext) {
        // Without a Kuaishou appid the setup is skipped; the channel follows the same coid-or-"0"
        // rule as initJuLiang.
        if (TextUtils.isEmpty(AppConfig.config.kuaishou_appid)) {
            Logger.tag("kwai").error("kwai appid null，不初始化快手磁力");
            return;
        }
        String channel;
        if (!TextUtils.isEmpty(AppConfig.coid)) {
            channel = AppConfig.coid;
        } else {
            channel = "0";
        }

        Logger.tag("kwai").error("kwai channel " + channel);
        TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(applicationContext);

        builder.setAppId(AppConfig.config.kuaishou_appid);
        builder.setAppName(AppConfig.config.kuaishou_appname);
        builder.setAppChannel(channel);
        builder.setEnableDebug(false);
        // The app-active event is reported right after init, during onInitSucceed.
        TurboAgent.init(builder.build());
        TurboAgent.onAppActive();

    }

    public static void showGamePactDialog(Context c, InitListener l) {
        try {
            // Any failure, such as a missing kyzhPact.html asset, is only printed; no dialog
            // appears and the listener is not called.
            String str = OrientationUtils.readAsset(c, "kyzhPact.html").toString();
            PrivacyDialog.showPrivacy(c, str, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchSmallAccount(SmallBean.Data.Small_list smallList) {
        // 切换小号：先隐藏弹窗，关闭所有 SDK Activity，再回调监听
        AppConfig.smallList = smallList;
        PopDialogWebView.dismissPopupWindow();
        KyzhSdk.finishAllSdkActivity();

        if (switchAccountListener != null) {
            // Token and uid come from the sub-account just stored, so smallList must be non-null
            // whenever a switch listener is set.
            switchAccountListener.success(AppConfig.smallList.getToken(), AppConfig.smallList.getUid());
        }

        // The toast shows whether or not a listener is registered.
        ToastUtil.showMessage("小号切换成功");
    }
}
