package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

/** Stand-in for ByteDance's ad-conversion hook (not reachable here): it logs its set-up. */
public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Log.i("BDConvert", "init with " + appLog);
    }
}
