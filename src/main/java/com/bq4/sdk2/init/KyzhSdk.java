/*
 * Sets up and tears down SDK state for the whole process from static members, so every caller
 * shares one Application, one Handler and one activity list. init stores the Application and sets
 * up config storage and stats. It installs a crash handler whose saved log crashReport uploads on
 * a later call, and builds a main-looper Handler that runs the repeating view-removal loop started
 * by startRmBdCp. It also resolves author and coid, registers lifecycle callbacks that track
 * activities and the float ball, observes the bq4_sdk event channel forever, and binds an external
 * cloud-app service. deInit unregisters the callbacks, stops the Handler and finishes SDK screens;
 * until init runs, getHandler and getTopActivity return null.
 */
package com.bq4.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.cloud.service.IBaiduCloudAppChannel;
import com.baidu.cloud.service.IBaiduCloudAppListener;
import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.Bq42Sdk;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.pay.KyzhPayActivity;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

import org.cocos2dx.lib.BdCpViewRemover;
import org.cocos2dx.lib.ManifestMeta;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.CrashReporter;
import org.cocos2dx.lib.FloatBall;
import org.cocos2dx.lib.PopDialogWebView;
import org.cocos2dx.lib.WebViewHelper;
import org.cocos2dx.lib.ApkConfigReader;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.StatsUtil;
import org.cocos2dx.lib.AppConfig;

public class KyzhSdk {
    private static final String TAG = "sdk";
    /**
     * Message code for the removal loop; each time handleMessage handles it, it posts it again, so
     * one message keeps the loop going until stopHandler clears the queue.
     */
    private final static int MSG_WHAT_REMOVE_LIEHUO = 0x522;
    public static Application appContext;//全局上下文
    /**
     * Created in init on the main looper and set back to null by stopHandler, so it is null before
     * init and after deInit.
     */
    private static Handler mHandler;
    /**
     * Filled by onActivityCreated and emptied by onActivityDestroyed, so it holds only activities
     * created after init registered the callbacks.
     */
    private static final ArrayList<Activity> ACTIVITIES = new ArrayList<>();
    /**
     * Set on every resume and cleared when that activity is destroyed or when finishAllSdkActivity
     * finds it is an SDK screen.
     */
    private static Activity topActivity = null;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Reads the log that the uncaught-exception handler saved and does nothing when it is empty;
     * the stored log is removed only in onSuccess, so a failed upload leaves it in place for the
     * next call.
     */
    public static void crashReport(){
        String crashLog = ConfigStore.getString(ConfigStore.CRASH_LOG,"");
        Logger.tag(TAG).error("\u8bfb\u53d6\u5d29\u6e83\u65e5\u5fd7: " + crashLog);
        if (!TextUtils.isEmpty(crashLog)){
            CrashReporter.uploadCrashLog(crashLog, new RequestListener<Void>() {
                @Override
                public void error(String msg) {
                    Logger.tag(TAG).error("\u5d29\u6e83\u65e5\u5fd7\u4e0a\u62a5\u5931\u8d25\uff1a" + msg);
                }

                @Override
                public void onSuccess(Void data) {
                    ConfigStore.remove(ConfigStore.CRASH_LOG);
                    Logger.tag(TAG).error("\u4e0a\u62a5\u6210\u529f\uff0c\u5220\u9664\u5d29\u6e83\u65e5\u5fd7\u3002");
                }
            });
        }
    }

    /**
     * Clearing the initialized flag comes first; the callbacks are unregistered only while
     * appContext is non-null, so a second deInit skips that step and only repeats the Handler and
     * activity cleanup.
     */
    public static void deInit(){
        Logger.tag(TAG).debug("deInit SDK \u7248\u672c\u53f7\uff1a" + AppConfig.sdkVersion);
        AppConfig.initialized = false;
        if (appContext != null){
            appContext.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            appContext = null;
        }

        stopHandler();

        // Runs before ACTIVITIES.clear so that the loop in finishAllSdkActivity can still reach
        // the SDK activities it has to finish.
        finishAllSdkActivity();
        ACTIVITIES.clear();
        topActivity = null;
    }

    /**
     * Becomes true through doNotReShowPopDialog, which finishAllSdkActivity calls, and nothing in
     * this class sets it back to false.
     */
    private static boolean doNotReShow = false;
    public static void doNotReShowPopDialog(){
        doNotReShow = true;
    }

    /**
     * Finishes only activities that extend KyzhBaseActivity, so the host game's activities stay
     * open; finish only schedules destruction, so onActivityDestroyed removes the list entries
     * after this loop has finished.
     */
    public static void finishAllSdkActivity(){
        doNotReShowPopDialog();
        if (topActivity instanceof KyzhBaseActivity){
            topActivity = null;
        }
        for (Activity activity : ACTIVITIES){
            if (activity instanceof KyzhBaseActivity){
                activity.finish();
            }
        }
    }

    /**
     * Returns the backing list itself rather than a copy, so callers see later lifecycle changes,
     * and any change they make alters what the SDK tracks.
     */
    public static ArrayList<Activity> getActivities() {
        return ACTIVITIES;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Activity getTopActivity(){
        return topActivity;
    }

    /**
     * Must run before the lifecycle-dependent members are used; calling it again replaces the
     * Handler and registers a new set of lifecycle callbacks and a new bus observer.
     */
    public static void init(Application context) {
        Logger.tag(TAG).debug("\u521d\u59cb\u5316 SDK \u7248\u672c\u53f7\uff1a" + AppConfig.sdkVersion);
        appContext = context;

        //全局参数配置
        ConfigStore.init(appContext);
        StatsUtil.init(appContext);
        StatsUtil.track("start_up", "1");

        //未捕获异常捕获器
        setDefaultUncaughtExceptionHandler();

        //记录第一次启动的时间
        long time = ConfigStore.getLong(ConfigStore.FIRST_LAUNCH_TIME, 0L);
        // A stored 0 means no time was ever saved, so the first run stores the current millis and
        // every later run logs the original value unchanged.
        if (time == 0L) {
            time = System.currentTimeMillis();
            ConfigStore.put(ConfigStore.FIRST_LAUNCH_TIME, time);
        }
        Logger.tag(TAG).debug("\u8bb0\u5f55\u7b2c\u4e00\u6b21\u542f\u52a8\u7684\u65f6\u95f4 " + time);

        //初始化 Handler
        stopHandler();
        // stopHandler just before this line drops any queued removal messages from an earlier
        // Handler, so a second init does not leave two removal loops running.
        mHandler =
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_WHAT_REMOVE_LIEHUO:
                                BdCpViewRemover.removeAll();
                                // The delay comes from AppConfig.config on each pass, so a changed
                                // interval applies from the next repeat.
                                sendEmptyMessageDelayed(MSG_WHAT_REMOVE_LIEHUO, AppConfig.config.getRemove_view_interval());
                                break;
                            default:
                                Logger.tag(TAG).error("\u672a\u77e5\u6d88\u606f");
                                break;
                        }
                    }
                };

        //判断是否有 996 打包
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the channel_996 entry from the application meta-data.
            String channel_996 = appInfo.metaData.getString("channel_996");
            Logger.tag(TAG).error("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data: " + channel_996);
            // The literal placeholder means no value was injected at packaging; any other result,
            // including null when the key is absent, is copied into AppConfig.channel996.
            if (!"channel_996_value".equals(channel_996)) {
                AppConfig.channel996 = channel_996;
                Logger.tag(TAG).error("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data \u6bcd\u5305\u503c\u5df2\u66ff\u6362: " + AppConfig.channel996);
            } else {
                Logger.tag(TAG).error("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data\uff1a\u503c\u672a\u6ce8\u5165");
            }
        } catch (Exception e) {
            // Any failure, such as a missing package or meta-data, is only logged, and init
            // continues with channel996 unchanged.
            Logger.tag(TAG).info("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data \u5f02\u5e38\uff1a", e);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        WebViewHelper.initWebView(appContext);
        UserSession.loadUserData(appContext);
        // When the APK config map loads, each of author and coid falls back to the manifest value
        // on its own when it is empty; for example, a config with an author but an empty coid
        // gives that author and the manifest coid.
        if (ApkConfigReader.loadConfigMap(appContext) != null) {
            //兼容waAUTHOR
            String author = ApkConfigReader.getConfigValue(appContext, "author");
            String coid = ApkConfigReader.getConfigValue(appContext, "coid");
            if (TextUtils.isEmpty(author)){
                AppConfig.author = ManifestMeta.getAuthor(appContext);
            }else {
                AppConfig.author = author;
                Logger.tag(TAG).error("\u4f7f\u7528\u4e86waAUTHOR" + AppConfig.author);
            }
            if (TextUtils.isEmpty(coid)){
                AppConfig.coid = ManifestMeta.getCoid(appContext);
            }else {
                AppConfig.coid = coid;
                Logger.tag(TAG).error("\u4f7f\u7528\u4e86waCOID  " + AppConfig.coid);
            }
        } else {
            AppConfig.author = ManifestMeta.getAuthor(appContext);
            AppConfig.coid = ManifestMeta.getCoid(appContext);
        }
        Logger.tag(TAG).error("AUTHOR:" + AppConfig.author + "   COID:" + AppConfig.coid);

        //悬浮球点击回调
        FloatBall.setClickListener(view -> Logger.tag(TAG).info("\u70b9\u51fb\u4e86\u60ac\u6d6e\u7403 \u56de\u8c03"));

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // True after a KyzhWealActivity pauses and false after any other activity pauses.
            private boolean reShowPopDialog = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityCreated  " + activity.getLocalClassName());
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityStarted  " + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityResumed  " + activity.getLocalClassName());
                // Every resumed activity becomes the top one, SDK screens included, because this
                // runs before the float-ball checks.
                topActivity = activity;
                // The float ball is shown only when a token exists and payment is enabled, and not
                // on the SDK's own login, weal, pay or browser screens; the early return there
                // also skips the 3-second removal post at the end of this method.
                if (!TextUtils.isEmpty(AppConfig.sdkToken) && AppConfig.payEnabled) {
                    if (activity instanceof KyzhLoginActivity ||
                            activity instanceof KyzhWealActivity ||
                            activity instanceof KyzhPayActivity ||
                            activity instanceof BrowserActivity ||
                            activity instanceof Bq4BrowserActivity) {
                        Logger.tag(TAG).debug("\u4e0d\u663e\u793a\u60ac\u6d6e\u7403");
                        return;
                    }
                    //悬浮球控件加载
                    mHandler.postDelayed(()-> FloatBall.initFloat(activity), 100);
                    Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityResumed  openFloatWindow  " + activity.getLocalClassName());
                    if (FloatBall.floatManager != null){
                        FloatBall.floatManager.update();
                    }
                }

                //3 秒后启动删除逻辑
                mHandler.postDelayed(BdCpViewRemover::removeAll,
                        3000);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityPaused  " + activity.getLocalClassName());
                // Closes the float ball on every pause; the next resume opens it again when the
                // conditions above hold.
                FloatBall.closeFloat(1);

                if (activity instanceof KyzhWealActivity) {
                    Logger.tag(TAG).debug("\u91cd\u65b0\u663e\u793a\u60ac\u6d6e\u7403\u5f39\u7a97");
                    reShowPopDialog = true;
                } else {
                    reShowPopDialog = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityStopped  " + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityDestroyed  " + activity.getLocalClassName());
                // Clears the top reference only when the destroyed activity is the current top, so
                // destroying a background activity leaves it intact.
                if (activity.equals(topActivity)) {
                    topActivity = null;
                }
                ACTIVITIES.remove(activity);
                Logger.tag(TAG).error("\u5f39\u7a97\u6d4b\u8bd5:onActivityDestroyed  \u5220\u9664Activity  " + activity.getLocalClassName());
                // Releases the pop-up web view when the activity that hosts it is destroyed.
                if (activity.equals(PopDialogWebView.getActivity())){
                    Logger.tag(TAG).debug("\u60ac\u6d6e\u7403 detached from window  because of \u663e\u793a\u60ac\u6d6e\u7403|\u5f39\u7a97\u7684Activity\u9500\u6bc1\u4e86");
                    PopDialogWebView.release();
                }
            }
        };
        appContext.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Set only after the callbacks are registered, so the flag does not report success while
        // activity tracking is still off.
        AppConfig.initialized = true;

        // Each message is parsed from JSON into Bq42Sdk and used only when its packageName equals
        // this app's package; a match sets openFromApp even when the action is not login. User
        // data is stored only for the login action with a non-empty token, and parse errors are
        // caught and logged.
        LiveEventBus.get("bq4_sdk").observeForever(s -> {
            Logger.tag("\u76d2\u5b50 Forever").error(s);
            try{
                Bq42Sdk sdk = new Gson().fromJson(s,Bq42Sdk.class);
                if (appContext.getPackageName().equals(sdk.packageName)){
                    openFromApp = true;
                    //登录
                    if ("login".equals(sdk.action) && !TextUtils.isEmpty(sdk.token)){
                        Logger.tag("").debug("\u53ef\u4ee5\u81ea\u52a8\u767b\u5f55");
                        UserSession.setAccessToken(sdk.token);
                        UserSession.setAccountName(sdk.userName);
                        UserSession.setLoginSource(sdk.nickName);
                    }
                }
            }catch (Exception e){
                Logger.tag("").error("bq4_sdk \u63a5\u6536\u76d2\u5b50\u5e7f\u64ad\u6d88\u606f\u5f02\u5e38",e);
            }
        });
        initChannel();
    }

    /**
     * The explicit package and class name target one service; BIND_AUTO_CREATE starts it if
     * needed, a false result is only logged, and the binder arrives later through connection.
     */
    private static void initChannel(){
        Intent intent = new Intent("baidu.cloud.gaming");
        intent.setPackage("com.baidu.cloud.service");
        intent.setClassName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");

        if (appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)){
            Logger.tag(TAG).info( "baidu_cloud_phone bindService success!");
        }else {
            Logger.tag(TAG).error( "baidu_cloud_phone bindService failed!");
        }

    }




    /**
     * Null until the service connects; addMessageListener and onClickSendMessage return early
     * while it is null.
     */
    private static IBaiduCloudAppChannel channel;
    public static final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL interface before the listener is registered on it.
            channel = IBaiduCloudAppChannel.Stub.asInterface(service);
            Logger.tag(TAG).info( "baidu_cloud_phone onServiceConnected");
            addMessageListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.tag(TAG).info( "baidu_cloud_phone onServiceDisconnected");
        }
    };

    /**
     * Incoming bytes are decoded with the platform default charset and only logged together with
     * the current thread name.
     */
    public static final IBaiduCloudAppListener.Stub listener =
            new IBaiduCloudAppListener.Stub(){

                @Override
                public void onCloudAppRecvData(byte[] bytes) throws RemoteException {
                    Logger.tag(TAG).info("baidu_cloud_phone onCloudAppRecvData: " + new String(bytes) + ", thread: " + Thread.currentThread().getName());
                }

                @Override
                public IBinder asBinder() {
                    return this;
                }
            };

    /**
     * Called from onServiceConnected, so registration happens once per connection; a
     * RemoteException is logged and not thrown.
     */
    private static void addMessageListener(){
        if(channel == null){
            return;
        }
        try{
            channel.setOnCloudAppRecvDataListener(listener);
            Logger.tag(TAG).info( "baidu_cloud_phone setOnCloudAppRecvDataListener success!");
        } catch(RemoteException e) {
            Logger.tag(TAG).info( "baidu_cloud_phone setOnCloudAppRecvDataListener exception", e);
        }
    }

    /**
     * Null or empty text, and any call made before the service connects, are ignored; the string
     * is encoded with the platform default charset, and a RemoteException is logged without being
     * thrown.
     */
    public static void onClickSendMessage(String s){
        if(channel == null
                || TextUtils.isEmpty(s)){
            return;
        }

        try {
            channel.sendCloudAppData(s.getBytes());
            Logger.tag(TAG).info( "baidu_cloud_phone sendCloudAppData success: " + s);
        } catch (RemoteException e) {
            Logger.tag(TAG).info( "baidu_cloud_phone sendCloudAppData exception", e);
        }
    }

    /**
     * 未捕获异常捕获器
     */
    private static void setDefaultUncaughtExceptionHandler() {
        // The earlier handler is kept and called after the log is saved, so the platform's usual
        // crash handling still runs; the saved text is the thread description, CRLF, then the
        // stack trace.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String crashLog = t.toString() + "\r\n" + Log.getStackTraceString(e);
                ConfigStore.put(ConfigStore.CRASH_LOG, crashLog);
                Logger.tag(TAG).error("\u5df2\u4fdd\u5b58\u5d29\u6e83\u65e5\u5fd7");
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * 启动 删除 bd_cp 逻辑
     */
    public static void startRmBdCp() {
        // Runs only when the config has loaded and view removal is turned on; the first message is
        // sent at once, and handleMessage repeats it from then on.
        if (AppConfig.config != null && AppConfig.config.isRemove_view()) {
            mHandler.sendEmptyMessage(KyzhSdk.MSG_WHAT_REMOVE_LIEHUO);
            Logger.tag(TAG).debug("start rm bd_cp");
        }
    }

    private static void stopHandler() {
        if (mHandler != null) {
            // A null token removes every pending message and posted runnable, including the
            // delayed float-ball and removal posts from onActivityResumed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    //是否由盒子拉起
    public static boolean openFromApp = false;
}
