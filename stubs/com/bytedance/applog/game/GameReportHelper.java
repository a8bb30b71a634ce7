package com.bytedance.applog.game;

import android.util.Log;

/** Stand-in for ByteDance's game events (not reachable here): it logs what it is given. */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.i("GameReportHelper", "register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        Log.i("GameReportHelper", "purchase " + amount + " " + currency + " via " + channel + " " + success);
    }
}
