package server;

import com.oblelio.fusionsdk.constant.JyMiYue;

import org.cocos2dx.lib.ApiPaths;

import layaair.game.config.config;

/** Starts the game server stand-in and points every setting that names a server at it. */
public final class Loopback {
    private Loopback() {
    }

    public static String start() throws Exception {
        String base = GameServer.start();
        System.setProperty("fssdk.fs_sdk_url", base);
        JyMiYue.FS_SDK_URL = base;
        ApiPaths.baseUrl = ApiPaths.host = base;
        config.overrides.put("StatUrl", base);
        ChannelApi.install();
        LoginApi.install();
        UserCentreApi.install();
        PayPages.install();
        return base;
    }
}
