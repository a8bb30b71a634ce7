/*
 * Runs a token check on the main looper once a minute, from service creation until destruction.
 * Only a response whose code is exactly 100 logs the account out, and any error is only logged.
 * The runnable reschedules itself, so the loop continues whatever the answer is. The loop ends
 * only when onDestroy removes the pending run.
 */
package com.bq4.sdk2.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.Logger;

/**
 * Checks the login token every minute while logged in; code 100 logs the account out.
 */
public class KyzhService extends Service {
    /**
     * In milliseconds: 60 * 1000 = 60000, used as both the first delay and every later one.
     */
    public static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            AccountApi.checkToken(new RequestListener<Code>() {
                @Override
                public void onSuccess(Code data) {
                    if (data.getCode() == 100) {
                        KyzhLib.Kyzhlogout();
                    }
                }

                @Override
                public void error(String msg) {
                    Logger.tag("KyzhService").error(msg);
                }
            });
            // Posted without waiting for the answer, so the next check is due one minute after
            // this request is sent.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(check, INTERVAL);
    }

    @Override
    public void onDestroy() {
        // Without this, the main-looper handler would keep running the check after the service is
        // gone.
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
