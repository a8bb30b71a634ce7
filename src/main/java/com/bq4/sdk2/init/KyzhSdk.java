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
import com.bq4.sdk2.utils.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.e_2;
import org.cocos2dx.lib.k_2;
import org.cocos2dx.lib.l2;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.o0;
import org.cocos2dx.lib.p0;
import org.cocos2dx.lib.p1;
import org.cocos2dx.lib.r1;
import org.cocos2dx.lib.s1;
import org.cocos2dx.lib.u0;
import org.cocos2dx.lib.w0;

public class KyzhSdk {
    private static final String TAG = "sdk";
    private final static int MSG_WHAT_REMOVE_LIEHUO = 0x522;
    public static Application appContext;//全局上下文
    private static Handler mHandler;
    private static final ArrayList<Activity> ACTIVITIES = new ArrayList<>();
    private static Activity topActivity = null;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public static void crashReport(){
        String crashLog = r1.a(r1.o,"");
        u0.c(TAG).b("\u8bfb\u53d6\u5d29\u6e83\u65e5\u5fd7: " + crashLog);
        if (!TextUtils.isEmpty(crashLog)){
            e_2.a(crashLog, new RequestListener<Void>() {
                @Override
                public void error(String msg) {
                    u0.c(TAG).b("\u5d29\u6e83\u65e5\u5fd7\u4e0a\u62a5\u5931\u8d25\uff1a" + msg);
                }

                @Override
                public void onSuccess(Void data) {
                    r1.b(r1.o);
                    u0.c(TAG).b("\u4e0a\u62a5\u6210\u529f\uff0c\u5220\u9664\u5d29\u6e83\u65e5\u5fd7\u3002");
                }
            });
        }
    }

    public static void deInit(){
        u0.c(TAG).d("deInit SDK \u7248\u672c\u53f7\uff1a" + p0.a);
        p0.b = false;
        if (appContext != null){
            appContext.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            appContext = null;
        }

        stopHandler();

        finishAllSdkActivity();
        ACTIVITIES.clear();
        topActivity = null;
    }

    private static boolean doNotReShow = false;
    public static void doNotReShowPopDialog(){
        doNotReShow = true;
    }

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

    public static ArrayList<Activity> getActivities() {
        return ACTIVITIES;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Activity getTopActivity(){
        return topActivity;
    }

    public static void init(Application context) {
        u0.c(TAG).d("\u521d\u59cb\u5316 SDK \u7248\u672c\u53f7\uff1a" + p0.a);
        appContext = context;

        //全局参数配置
        r1.a(appContext);
        s1.a(appContext);
        s1.b("start_up", "1");

        //未捕获异常捕获器
        setDefaultUncaughtExceptionHandler();

        //记录第一次启动的时间
        long time = r1.a(r1.q, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            r1.b(r1.q, time);
        }
        u0.c(TAG).d("\u8bb0\u5f55\u7b2c\u4e00\u6b21\u542f\u52a8\u7684\u65f6\u95f4 " + time);

        //初始化 Handler
        stopHandler();
        mHandler =
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_WHAT_REMOVE_LIEHUO:
                                p1.a();
                                sendEmptyMessageDelayed(MSG_WHAT_REMOVE_LIEHUO, p0.p.getRemove_view_interval());
                                break;
                            default:
                                u0.c(TAG).b("\u672a\u77e5\u6d88\u606f");
                                break;
                        }
                    }
                };

        //判断是否有 996 打包
        try {
            ApplicationInfo intent = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String channel_996 = intent.metaData.getString("channel_996");
            u0.c(TAG).b("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data: " + channel_996);
            if (!"channel_996_value".equals(channel_996)) {
                p0.e = channel_996;
                u0.c(TAG).b("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data \u6bcd\u5305\u503c\u5df2\u66ff\u6362: " + p0.e);
            } else {
                u0.c(TAG).b("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data\uff1a\u503c\u672a\u6ce8\u5165");
            }
        } catch (Exception e) {
            u0.c(TAG).a("\u8bfb\u53d6 996 \u6253\u5305\u6ce8\u5165 meta-data \u5f02\u5e38\uff1a", e);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        k_2.a(appContext);
        o0.a(appContext);
        if (l2.d(appContext) != null) {
            //兼容waAUTHOR
            String author = l2.a(appContext, "author");
            String coid = l2.a(appContext, "coid");
            if (TextUtils.isEmpty(author)){
                p0.h = w0.a(appContext);
            }else {
                p0.h = author;
                u0.c(TAG).b("\u4f7f\u7528\u4e86waAUTHOR" + p0.h);
            }
            if (TextUtils.isEmpty(coid)){
                p0.g = w0.b(appContext);
            }else {
                p0.g = coid;
                u0.c(TAG).b("\u4f7f\u7528\u4e86waCOID  " + p0.g);
            }
        } else {
            p0.h = w0.a(appContext);
            p0.g = w0.b(appContext);
        }
        u0.c(TAG).b("AUTHOR:" + p0.h + "   COID:" + p0.g);

        //悬浮球点击回调
        e0.a(view -> u0.c(TAG).a("\u70b9\u51fb\u4e86\u60ac\u6d6e\u7403 \u56de\u8c03"));

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            private boolean reShowPopDialog = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityCreated  " + activity.getLocalClassName());
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityStarted  " + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityResumed  " + activity.getLocalClassName());
                topActivity = activity;
                if (!TextUtils.isEmpty(p0.l) && p0.d) {
                    if (activity instanceof KyzhLoginActivity ||
                            activity instanceof KyzhWealActivity ||
                            activity instanceof KyzhPayActivity ||
                            activity instanceof BrowserActivity ||
                            activity instanceof Bq4BrowserActivity) {
                        u0.c(TAG).d("\u4e0d\u663e\u793a\u60ac\u6d6e\u7403");
                        return;
                    }
                    //悬浮球控件加载
                    mHandler.postDelayed(()-> e0.b(activity), 100);
                    u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityResumed  openFloatWindow  " + activity.getLocalClassName());
                    if (e0.b != null){
                        e0.b.g();
                    }
                }

                //3 秒后启动删除逻辑
                mHandler.postDelayed(p1::a,
                        3000);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityPaused  " + activity.getLocalClassName());
                e0.a(1);

                if (activity instanceof KyzhWealActivity) {
                    u0.c(TAG).d("\u91cd\u65b0\u663e\u793a\u60ac\u6d6e\u7403\u5f39\u7a97");
                    reShowPopDialog = true;
                } else {
                    reShowPopDialog = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityStopped  " + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityDestroyed  " + activity.getLocalClassName());
                if (activity.equals(topActivity)) {
                    topActivity = null;
                }
                ACTIVITIES.remove(activity);
                u0.c(TAG).b("\u5f39\u7a97\u6d4b\u8bd5:onActivityDestroyed  \u5220\u9664Activity  " + activity.getLocalClassName());
                if (activity.equals(m1.b())){
                    u0.c(TAG).d("\u60ac\u6d6e\u7403 detached from window  because of \u663e\u793a\u60ac\u6d6e\u7403|\u5f39\u7a97\u7684Activity\u9500\u6bc1\u4e86");
                    m1.e();
                }
            }
        };
        appContext.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        p0.b = true;

        LiveEventBus.get("bq4_sdk").observeForever(s -> {
            u0.c("\u76d2\u5b50 Forever").b(s);
            try{
                Bq42Sdk sdk = new Gson().fromJson(s,Bq42Sdk.class);
                if (appContext.getPackageName().equals(sdk.packageName)){
                    openFromApp = true;
                    //登录
                    if ("login".equals(sdk.action) && !TextUtils.isEmpty(sdk.token)){
                        u0.c("").d("\u53ef\u4ee5\u81ea\u52a8\u767b\u5f55");
                        o0.b(sdk.token);
                        o0.c(sdk.userName);
                        o0.a(sdk.nickName);
                    }
                }
            }catch (Exception e){
                u0.c("").b("bq4_sdk \u63a5\u6536\u76d2\u5b50\u5e7f\u64ad\u6d88\u606f\u5f02\u5e38",e);
            }
        });
    }

    private static void initChannel(){
        Intent intent = new Intent("baidu.cloud.gaming");
        intent.setPackage("com.baidu.cloud.service");
        intent.setClassName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");

        if (appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)){
            u0.c(TAG).a( "baidu_cloud_phone bindService success!");
        }else {
            u0.c(TAG).b( "baidu_cloud_phone bindService failed!");
        }

    }




    private static IBaiduCloudAppChannel channel;
    public static final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            channel = IBaiduCloudAppChannel.Stub.asInterface(service);
            u0.c(TAG).a( "baidu_cloud_phone onServiceConnected");
            addMessageListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            u0.c(TAG).a( "baidu_cloud_phone onServiceDisconnected");
        }
    };

    public static final IBaiduCloudAppListener.Stub listener =
            new IBaiduCloudAppListener.Stub(){

                @Override
                public void onCloudAppRecvData(byte[] bytes) throws RemoteException {
                    u0.c(TAG).a("baidu_cloud_phone onCloudAppRecvData: " + new String(bytes) + ", thread: " + Thread.currentThread().getName());
                }

                @Override
                public IBinder asBinder() {
                    return this;
                }
            };

    private static void addMessageListener(){
        if(channel == null){
            return;
        }
        try{
            channel.setOnCloudAppRecvDataListener(listener);
            u0.c(TAG).a( "baidu_cloud_phone setOnCloudAppRecvDataListener success!");
        } catch(RemoteException e) {
            u0.c(TAG).a( "baidu_cloud_phone setOnCloudAppRecvDataListener exception", e);
        }
    }

    public static void onClickSendMessage(String s){
        if(channel == null
                || TextUtils.isEmpty(s)){
            return;
        }

        try {
            channel.sendCloudAppData(s.getBytes());
            u0.c(TAG).a( "baidu_cloud_phone sendCloudAppData success: " + s);
        } catch (RemoteException e) {
            u0.c(TAG).a( "baidu_cloud_phone sendCloudAppData exception", e);
        }
    }

    /**
     * 未捕获异常捕获器
     */
    private static void setDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String crashLog = t.toString() + "\r\n" + Log.getStackTraceString(e);
                r1.b(r1.o, crashLog);
                u0.c(TAG).b("\u5df2\u4fdd\u5b58\u5d29\u6e83\u65e5\u5fd7");
            }
        });
    }

    /**
     * 启动 删除 bd_cp 逻辑
     */
    public static void startRmBdCp() {
        if (p0.p != null && p0.p.isRemove_view()) {
            mHandler.sendEmptyMessage(KyzhSdk.MSG_WHAT_REMOVE_LIEHUO);
            u0.c(TAG).d("start rm bd_cp");
        }
    }

    private static void stopHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    //是否由盒子拉起
    public static boolean openFromApp = false;
}
