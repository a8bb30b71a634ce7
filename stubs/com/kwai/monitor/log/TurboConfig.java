/*
 * The builder collects four settings, and build copies them into a config with final fields whose
 * toString AppLog-style logging prints; create ignores its context.
 */
package com.kwai.monitor.log;

import android.content.Context;

/** Stand-in (Kwai ad analytics, not reachable here): the set-up handed to TurboAgent.init. */
public class TurboConfig {
    final String appId;
    final String appName;
    final String channel;
    final boolean debug;

    private TurboConfig(TurboConfigBuilder b) {
        appId = b.appId;
        appName = b.appName;
        channel = b.channel;
        debug = b.debug;
    }

    @Override
    public String toString() {
        return appId + " " + appName + " channel " + channel + (debug ? " debug" : "");
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String channel;
        private boolean debug;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String id) {
            appId = id;
            return this;
        }

        public TurboConfigBuilder setAppName(String name) {
            appName = name;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean on) {
            debug = on;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
