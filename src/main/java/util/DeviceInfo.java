/*
 * Collects app, device and network attributes, caching most of them in static fields after the
 * first lookup. Several lookups depend on switches on ActionManager's singleton and use its
 * context, while others take a Context argument. PreferenceStore keeps the first-run time, the
 * last local IP addresses found and a market referrer across restarts. Failures are swallowed and
 * become null, an empty string, zero or the last stored value instead of exceptions.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.mobads.action.ActionManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {
    /**
     * Cached fields use null, or -1 for versionCode, to mean not yet looked up. Once a non-null
     * value is stored it is kept for the life of the process.
     */
    private static String deviceId;

    private static String osVersion;

    private static String packageName;

    private static String marketReferrer;

    private static String versionName;

    private static int versionCode = -1;

    private static String deviceModel;

    private static String appLabel;

    // Mobile network codes (MCC + MNC) grouped by carrier type
    private static final Map<String, Integer> carrierTypes = new HashMap<String, Integer>() {
        {
            put("46000", 1);
            put("46002", 1);
            put("46007", 1);
            put("46008", 1);
            put("46001", 2);
            put("46006", 2);
            put("46009", 2);
            put("46003", 3);
            put("46005", 3);
            put("46011", 3);
        }
    };

    /**
     * Returns seconds since the epoch, not milliseconds. A stored value of zero or below counts as
     * unset, so the first call stores the current time and later calls return it. For example, a
     * first call at 1,700,000,000,123 ms stores 1,700,000,000.
     */
    public static long getFirstRunTime(Context appContext) {
        long firstRunTime = PreferenceStore.getFirstRunTime(appContext);
        if (firstRunTime <= 0) {
            firstRunTime = System.currentTimeMillis() / 1000;
            PreferenceStore.setFirstRunTime(appContext, firstRunTime);
        }
        return firstRunTime;
    }

    /**
     * Returns null when ActionManager.getInstance().isNetworkTypeEnabled() is false, when the
     * permission is not granted, or when any call throws. Callers must handle null.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        try {
            if(!ActionManager.getInstance().isNetworkTypeEnabled()){
                return null;
            }

            Context appContext = ActionManager.getInstance().getContext();
            // Without ACCESS_NETWORK_STATE granted, info stays null and callers see no network.
            if (appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
        }

        return info;
    }

    /**
     * When ActionManager.getInstance().sdkEnabled is off, no interfaces are scanned and the last
     * cached address is returned, which can be null. Otherwise the first matching address is
     * cached and returned.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            if(!ActionManager.getInstance().sdkEnabled){
                String type = useIPv4?"local_ipv4_key":"local_ipv6_key";
                return PreferenceStore.getString(ActionManager.getInstance().getContext(), type);
            }else {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                            String sAddr = null;
                            if (useIPv4) {
                                if (addr instanceof Inet4Address) {
                                    sAddr = addr.getHostAddress();
                                }
                            } else {
                                if (addr instanceof Inet6Address) {
                                    sAddr = addr.getHostAddress();
                                    int delim = sAddr.indexOf('%');
                                    // IPv6 text may end in a zone suffix. That suffix is cut off
                                    // and the rest upper-cased, so "2001:db8::a%wlan0" becomes
                                    // "2001:DB8::A".
                                    sAddr = delim < 0 ? sAddr.toUpperCase(Locale.US) : sAddr.substring(0, delim).toUpperCase(Locale.US);
                                }
                            }
                            if (sAddr != null) {
                                String type = useIPv4 ? "local_ipv4_key" : "local_ipv6_key";
                                // Each successful scan overwrites the stored address, which is
                                // what the disabled branch above reads back.
                                PreferenceStore.setString(ActionManager.getInstance().getContext(), type, sAddr);
                                return sAddr;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("get IP address error: " + ex.getMessage());
        }
        // Reached when no interface has a matching address or when the scan throws; nothing is
        // stored in either case.
        return null;
    }


    public static boolean isBaiduSource(String referrer) {
        // Matches the marker as plain text, once percent-encoded ("=" as %3D) and twice encoded
        // (%253D), so a referrer that was URL-encoded up to twice still matches.
        return referrer != null && (referrer.contains("source=baidu") || referrer.contains("source%3Dbaidu") || referrer.contains("source%253Dbaidu"));
    }

    public static int getNetworkType() {
        NetworkInfo netInfo = getActiveNetworkInfo();
        // Result codes are 0 for no usable network, 100 for Wi-Fi and 101 for Ethernet. Mobile
        // subtypes map to 2, 3 or 4 as grouped below, and anything else gives 1.
        int netType = 0;
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 100;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netType = 4;
                        break;
                    default:
                        // An unlisted subtype falls back to its name, compared case-insensitively.
                        // For example, "wcdma" gives 3, while an unrecognized name gives 1.
                        String subtypeName = netInfo.getSubtypeName();

                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") ||
                                subtypeName.equalsIgnoreCase("WCDMA") ||
                                subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = 3;
                        } else {
                            netType = 1;
                        }
                        break;
                }
            } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = 101;
            } else {
                netType = 1;
            }
        }

        return netType;
    }

    public static String getAppName(Context context) {
        // A failed lookup caches an empty label, so it is not tried again.
        if (appLabel != null)
            return appLabel;

        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    0);
            appLabel = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Throwable e) {
            appLabel = "";
        }
        return appLabel;
    }

    public static String getOsVersion() {
        if (osVersion != null)
            return osVersion;

        osVersion = android.os.Build.VERSION.RELEASE;
        return osVersion;
    }

    public static String getVersionName(Context context) {
        if (versionName != null)
            return versionName;

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Throwable e) {
        }
        // On failure versionName stays null, so the next call tries again.
        return versionName;
    }

    public static int getVersionCode(Context context) {
        if (versionCode != -1)
            return versionCode;

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Throwable e) {
            // Zero is cached on failure. It differs from the -1 sentinel, so a failed lookup is
            // not repeated.
            versionCode = 0;
        }

        return versionCode;
    }

    public static String getPackageName() {
        if (packageName != null)
            return packageName;

        try {
            // Relies on ActionManager's singleton holding a context. If this throws, the catch
            // caches an empty name.
            packageName = ActionManager.getInstance().getContext().getPackageName();
        } catch (Throwable th) {
            Logger.log("Get package name encountered exception: " + th.getMessage());
            packageName = "";
        }

        return packageName;
    }

    public static String getDeviceModel() {
        if (deviceModel != null)
            return deviceModel;

        deviceModel = android.os.Build.MODEL;
        return deviceModel;
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            // A null from DeviceIdProvider is not cached, so each call asks again until it returns
            // a value.
            deviceId = DeviceIdProvider.getDeviceId(context);
        }
        return deviceId;
    }

    public static String getMarketReferrer(Context context) {
        if (marketReferrer != null) {
            return marketReferrer;
        }

        try {
            // When this switch is off, marketReferrer stays null here and becomes empty below.
            // That empty string is then cached and returned on later calls.
            if(ActionManager.getInstance().isMarketReferrerEnabled()){
                marketReferrer = getReferrerFromProvider(context);
                // A newly read referrer that passes isBaiduSource is stored. Otherwise the stored
                // value is used, so a matching referrer seen once keeps being reported after the
                // provider stops returning it.
                if(DeviceInfo.isBaiduSource(marketReferrer)){
                    PreferenceStore.setString(context, "local_market_referrer_key", marketReferrer);
                }else {
                    marketReferrer = PreferenceStore.getString(context, "local_market_referrer_key");
                }
            }
        } catch (Exception th) {
            th.printStackTrace();
            marketReferrer = "";
        }

        // Setting the value to empty here also caches it, so the provider is queried at most once
        // per process.
        if(marketReferrer == null) marketReferrer = "";
        return marketReferrer;
    }

    private static String getReferrerFromProvider(Context context) {
        if(context == null) return "";

        Cursor cursor = null;
        String referrer = "";
        try {
            String brand = Build.MANUFACTURER;
            // Only two manufacturers are handled, each through its own content provider and a
            // fixed column index. Every other device gets an empty string.
            if (brand.equalsIgnoreCase("xiaomi")) {
                Uri uri = Uri.parse("content://com.xiaomi.market.provider.DirectMailProvider/referrer");
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    // moveToFirst's result is not checked; on an empty cursor getString throws,
                    // and the catch leaves the referrer empty.
                    cursor.moveToFirst();
                    referrer = cursor.getString(2);
                }
            }else if(brand.equalsIgnoreCase("HUAWEI")){
                Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
                String[] selectionArgs = new String[1];
                selectionArgs[0] = context.getPackageName();
                cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    referrer = cursor.getString(5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closed in finally, so the cursor is released on both the success and exception
            // paths.
            if(cursor != null){
                cursor.close();
            }
        }

        return (referrer == null ? "" : referrer);
    }

    public static void initFirstRunTime(Context appContext) {
        // Calling this early fixes the first-run timestamp before any other code reads it.
        getFirstRunTime(appContext);
    }
}
