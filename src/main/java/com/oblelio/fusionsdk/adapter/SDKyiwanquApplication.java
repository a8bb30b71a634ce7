/*
 * Initializes the KyzhSdk library with the application context when the app process is created.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Application;

import com.bq4.sdk2.init.KyzhSdk;

public class SDKyiwanquApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        KyzhSdk.init(this);
    }
}
