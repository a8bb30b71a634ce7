/*
 * Holds process-wide SDK settings as mutable static fields that other classes read and write
 * directly. These include channel identifiers, feature flags, the server-supplied config data, the
 * auth app's package and activity names used to launch one-key login, and the keys used for
 * request signing.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.SmallBean;

public class AppConfig {

    public static final String channelId = "channel_996";

    public static Boolean initialized = false;
    public static Boolean loginEnabled = false;
    public static Boolean payEnabled = false;
    public static String face;
    public static String petName;
    public static boolean debugEnabled;
    public static String channel996 = "";
    public static String author = "";
    public static String coid = "";
    public static Config.Data config;
    public static String loginUrl = "";
    public static String authPackage = "";
    public static String authActivity = "com.kyzh.core.activities.AuthActivity";
    public static String launchActivity = "com.kyzh.core.activities.LaunchActivity";
    public static String sdkToken = "";
    public static SmallBean.Data.Small_list smallList;
    public static String sdkVersion = "V-2.2.12";

    public static String appId = "";
    /**
     * CryptoUtils.sign appends this after the parameters and timestamp before hashing, and it
     * starts empty.
     */
    public static String signKey = "";
    public static String payKey = "";
}
