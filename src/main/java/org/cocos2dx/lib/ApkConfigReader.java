package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * APK 配置读取类
 */
public final class ApkConfigReader {

    /**
     * 获取 APK 指定的配置值，若未定义返回 null
     * @param context Context
     * @param key 需读取的键名
     * @return value
     */
    public static String getConfigValue(Context context, String key) {
        // Null here means the APK path or its config block could not be read, so every key then
        // returns null, the same as an undefined key.
        Map<String, String> map = loadConfigMap(context);
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    /**
     * 获取 APK 定义的配置字符串
     * @param context Context
     * @return config String
     */
    public static String getConfigString(Context context) {
        // The "" default applies only when no config can be read at all; a config that was read
        // returns its channel unchanged.
        return getConfigStringOrDefault(context, "");
    }

    /**
     * 解析 APK 文件获取 HttpRequest
     * @param context Context
     * @return HttpRequest
     */
    public static HttpRequest loadConfig(Context context) {
        String dir = getApkSourceDir(context);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File apkFile = new File(dir);
        return ConfigFileLoader.readInfo(apkFile);
    }

    /**
     * 加载 APK 中设置的配置 Map
     * @param context Context
     * @return 配置 Map
     */
    public static Map<String, String> loadConfigMap(Context context) {
        String dir = getApkSourceDir(context);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File apkFile = new File(dir);
        return ConfigFileLoader.readMap(apkFile);
    }

    /**
     * 获取APK中已定义的配置字符串，若未定义 APK 配置则返回自定义配置字符串
     * @param context Context
     * @param extra 自定义配置字符串
     * @return config String
     */
    public static String getConfigStringOrDefault(Context context, String extra) {
        HttpRequest cfg = loadConfig(context);
        if (cfg == null) {
            return extra;
        }
        // The channel is returned even if it is null or empty; extra is used only when loadConfig
        // yields null.
        return cfg.getChannel();
    }

    /**
     * 获取 APK 源文件目录
     * @param context Context
     * @return APK 源文件目录
     */
    public static String getApkSourceDir(Context context) {
        // Throwable is caught so any failure, including a null context, reads as "no APK path",
        // and each caller above then returns null or its default.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }
}
