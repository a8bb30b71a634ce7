/*
 * Each setter only records its value under a fixed key, in call order, for AppLog.init's log line.
 */
package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in (ByteDance analytics, not reachable here): the set-up handed to AppLog.init, kept for
 * its log line.
 */
public class InitConfig {
    final Map<String, Object> options = new LinkedHashMap<>();

    public InitConfig(String appId, String channel) {
        options.put("appId", appId);
        options.put("channel", channel);
    }

    public void setImeiEnable(boolean on) {
        options.put("imei", on);
    }

    public void setLogEnable(boolean on) {
        options.put("log", on);
    }

    public void setUriConfig(int config) {
        options.put("uriConfig", config);
    }

    public void setReportOaidEnable(boolean on) {
        options.put("reportOaid", on);
    }

    public void setOaidEnabled(boolean on) {
        options.put("oaid", on);
    }

    public void setMacEnable(boolean on) {
        options.put("mac", on);
    }

    public void setEnablePlay(boolean on) {
        options.put("play", on);
    }

    public void setAndroidIdEnabled(boolean on) {
        options.put("androidId", on);
    }

    public void setAutoTrackEnabled(boolean on) {
        options.put("autoTrack", on);
    }
}
