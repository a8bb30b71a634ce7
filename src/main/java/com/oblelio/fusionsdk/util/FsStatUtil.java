/*
 * Static getters of device and app facts, each read fresh on every call from Build, Settings, the
 * package manager or the network interfaces. None of these getters keeps state. The IP address and
 * version lookups log their failures and return "" instead of throwing.
 */
package com.oblelio.fusionsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.oblelio.fusionsdk.util.deviceutil.DeviceIdUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts sent along with the fusion server requests.
 */
public class FsStatUtil {
	/** The SDK's own device id (no IMEI is read). */
	public static String getPhoneIMEI(Context context) {
		return DeviceIdUtil.getInstance().getDeviceId(context);
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings can return null; it is mapped to "" so callers can concatenate without a check.
		return androidId == null ? "" : androidId;
	}

	/** The maker of the device. */
	public static String getFacNo(Context context) {
		return Build.MANUFACTURER;
	}

	/** The first IPv4 address that is not loopback, else "". */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 addresses (16 bytes) are skipped; "first"
					// follows the order the system lists the interfaces in.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
		}
		return "";
	}

	public static String getAppName(Context context) {
		return JyUtil.getAppName(context, context.getPackageName());
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getPackageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			JyLog.e(e.getMessage(), e);
			return "";
		}
	}

	public static String getDeviceInfo() {
		// Brand and model joined by one space.
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}
}
