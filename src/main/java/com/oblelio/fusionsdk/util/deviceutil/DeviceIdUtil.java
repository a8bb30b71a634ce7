/*
 * Supplies a persistent device identifier stored in the fs_local_device preferences file. init
 * loads a previously saved id and its type. Otherwise getDeviceId builds an id through
 * getLocalDeviceId, which generates a random UUID, prefixes it through getRealId and saves the
 * result. Either path caches the id in the singleton, so later calls return it without touching
 * storage.
 */
package com.oblelio.fusionsdk.util.deviceutil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.UUID;

public class DeviceIdUtil {
	//设备参数类型，可区分是否随机设备，及准确性
	public static String DEVICE_ID_TYPE_OAID = "oaid";
	public static String DEVICE_ID_TYPE_IMEI = "imei";
	public static String DEVICE_ID_TYPE_ANDROID_ID = "android_id";
	public static String DEVICE_ID_TYPE_RANDOM_UUID = "random_uuid";

	private static DeviceIdUtil _instance = null;
	
	private Context mActivity = null;
	/**
	 * Empty until init finds a saved id or getDeviceId computes one. The empty check in
	 * getDeviceId is what triggers that lazy path.
	 */
	private String mDeviceId = "";
	private String mDeviceIdType = "";
	
	private String sharedIdTagName = "fs_local_device_id";
	private String sharedTypeTagName = "fs_local_device_type";
	private String sharedFileName = "fs_local_device";

	public static DeviceIdUtil getInstance() {
		if (_instance == null) {
			_instance = new DeviceIdUtil();
		}
		return _instance;
	}

	public void init(Activity activity) {
		mActivity = activity;

		String localDeviceId = getSharedSaveDeviceId(activity);
		if (!TextUtils.isEmpty(localDeviceId)) {
			mDeviceId = localDeviceId;
			mDeviceIdType = getSharedSaveDeviceType(activity);
		}
	}

	/**
	 * Maps the type to a digit (oaid 1, imei 2, android_id 3, random_uuid 4, anything else 0) and
	 * appends the hash of id. For a random UUID the result is fs3_4_ followed by that hash. The
	 * context argument is not used.
	 */
	private String getRealId(Context activity, String id, String type) {
		int typeNum = 0;
		if (type.equalsIgnoreCase(DEVICE_ID_TYPE_OAID)) {
			typeNum = 1;
		} else if (type.equalsIgnoreCase(DEVICE_ID_TYPE_IMEI)) {
			typeNum = 2;
		} else if (type.equalsIgnoreCase(DEVICE_ID_TYPE_ANDROID_ID)) {
			typeNum = 3;
		} else if (type.equalsIgnoreCase(DEVICE_ID_TYPE_RANDOM_UUID)) {
			typeNum = 4;
		} else {
			typeNum = 0;
		}
		return "fs3_" + typeNum + "_" + JyUtil.stringToMD5(id);
	}

	public String getDeviceId(Context activity) {
		// Keeps the first context it receives; later calls reuse it for storage even if a
		// different one is passed.
		if (mActivity == null) {
			mActivity = activity;
		}
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = getLocalDeviceId(mActivity);
		}

		JyLog.i("----------------DeviceIdUtil.getDeviceId mDeviceId = " + mDeviceId);
		return mDeviceId;
	}

	public String getDeviceIdType() {
		return mDeviceIdType;
	}

	public String getLocalDeviceId(Context activity) {
		// id starts empty, so the random-UUID branch below always runs and the type is always set
		// to random_uuid.
		String id = "";

		//取随机生成的id，存在本地共享文件中
		if (TextUtils.isEmpty(id)) {
			mDeviceIdType = DEVICE_ID_TYPE_RANDOM_UUID;
			SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedFileName, Activity.MODE_PRIVATE);
			// The same key later holds the prefixed id, so a stored value is returned as is,
			// without being prefixed again.
			id = sharedPreferences.getString(sharedIdTagName, "");
			if (!TextUtils.isEmpty(id)) {
				return id;
			}

			// A fresh UUID is saved raw here. setSharedSaveDeviceIdAndType then overwrites it with
			// the prefixed form and its type.
			id = UUID.randomUUID().toString();
			SharedPreferences.Editor ediInfoState = sharedPreferences.edit();
			ediInfoState.putString(sharedIdTagName, id);
			ediInfoState.commit();
		}

		//加入类型标志前缀
		id = getRealId(activity, id, mDeviceIdType);

		setSharedSaveDeviceIdAndType(activity, id, mDeviceIdType);
		
		JyLog.i("----------------DeviceIdUtil.getLocalDeviceId mDeviceIdType = " + mDeviceIdType);
		JyLog.i("----------------DeviceIdUtil.getLocalDeviceId id = " + id);
		return id;
	}

	private void setSharedSaveDeviceIdAndType(Context activity, String id, String type) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedFileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor ediInfoState = sharedPreferences.edit();
		ediInfoState.putString(sharedIdTagName, id);
		ediInfoState.putString(sharedTypeTagName, type);
		ediInfoState.commit();
	}
	
	private String getSharedSaveDeviceId(Context activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedFileName, Activity.MODE_PRIVATE);
		return sharedPreferences.getString(sharedIdTagName, "");
	}
	
	private String getSharedSaveDeviceType(Context activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedFileName, Activity.MODE_PRIVATE);
		return sharedPreferences.getString(sharedTypeTagName, "");
	}
}
