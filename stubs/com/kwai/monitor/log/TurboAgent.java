package com.kwai.monitor.log;

import android.util.Log;

/** Stand-in for the Kwai ad analytics agent (not reachable here): it logs what it is given. */
public class TurboAgent {

    public static void init(TurboConfig config) {
        Log.i("TurboAgent", "init " + config);
    }

    public static void onAppActive() {
        Log.i("TurboAgent", "app active");
    }

    public static void onRegister() {
        Log.i("TurboAgent", "register");
    }

    public static void onPay(double money) {
        Log.i("TurboAgent", "pay " + money);
    }
}
