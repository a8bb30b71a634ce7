/*
 * Uploads a crash log on a background NetTask and hands the server's answer to an optional
 * RequestListener. The payload map is serialized with Gson, AES-encrypted through CryptoUtils and
 * posted as the single form field "value". The response is parsed as a LoginBean, whose code picks
 * success or error. The two version helpers read the app's own package info for the payload.
 */
package org.cocos2dx.lib;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CrashReporter {

	public static void uploadCrashLog(String logContent, RequestListener<Void> callback) {
		NetTask netTask = new NetTask();
		netTask.setCallback(new NetTask.NetTaskCallback() {

			@Override
			public void onTaskCancel(int i) {

			}

			@Override
			public void onTaskPrepare(int i, Object s) {
				Logger.tag("NET").warn("onTaskPrepare: " + s);
			}

			@Override
			public void onTaskProgress(int i, Object... os) {
				Logger.tag("NET").warn("onTaskProgress: " + os);
			}

			@Override
			public Object doInBackground(int i, Object o) {
				// Any exception while building or posting is printed, and the task then returns an
				// empty string instead of a response.
				try {
					// 构建请求参数
					Map<String, Object> map = new HashMap<>();
					String timestamp = CryptoUtils.getTimestamp();

					// 添加请求参数
					map.put("crash_log", logContent);
					map.put("time", timestamp);
					// member_id carries the author; the keys are the ones the server receives.
					map.put("appid", AppConfig.appId);
					map.put("member_id", AppConfig.author);
					map.put("channel_996", AppConfig.channel996);
					// 包名、SDK版本号、版本名称、版本号
					map.put("package_name", KyzhSdk.appContext.getPackageName());
					map.put("sdk_version", AppConfig.sdkVersion);
					map.put("app_version_name", getVersionName());
					map.put("app_version_code", getVersionCode());
					// Device fields are merged last, so any key they share with an entry above
					// replaces that entry.
					map.putAll(DeviceProfile.getDeviceInfo());
					String dataJson = CryptoUtils.aesEncrypt(new Gson().toJson(map));
					HashMap param = new HashMap<>();
					param.put("value", dataJson);
					return HttpClient.post(ApiPaths.host + ApiPaths.crashLog, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "";
			}

			@Override
			public void onTaskResult(int i, Object s) {
				Logger.tag("NET").warn("onTaskResult: " + s);
				try {
					// For the empty string from a failed upload, Gson returns null, so getCode
					// throws and the catch reports "网络错误".
					LoginBean responseData = new Gson().fromJson(s.toString(), LoginBean.class);
					// Only code 1 counts as success, and success passes null as its value. Any
					// other code hands the server message to error. The callback may be null, so
					// every branch checks it first.
					if (responseData.getCode() == 1) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					} else {
						if (callback != null) {
							callback.error(responseData.getMessage());
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.error("网络错误");
					}
					Logger.tag("NET").warn("网络错误: " + e.getMessage());
				}
			}
		});
		netTask.execute();
	}

	/**
	 * Returns 0 when the package lookup throws; both names are logged at debug level on success.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager manager = KyzhSdk.appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(KyzhSdk.appContext.getPackageName(), 0);
			String versionName = info.versionName;
			versionCode = info.versionCode;
			Logger.tag("Version").debug("Version Name: " + versionName);
			Logger.tag("Version").debug("Version Code: " + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string when the package lookup throws.
	 */
	public static String getVersionName() {
		String versionName = "";
		try {
			PackageManager manager = KyzhSdk.appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(KyzhSdk.appContext.getPackageName(), 0);
			versionName = info.versionName;
			int versionCode = info.versionCode;
			Logger.tag("Version").debug("Version Name: " + versionName);
			Logger.tag("Version").debug("Version Code: " + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return versionName;
	}

}
