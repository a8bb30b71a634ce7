/*
 * Bridges the SDK to an optional companion component that is loaded by reflection, but only when
 * the app manifest declares the USE_THIRD_COMPONENTS meta-data key. init must run first. It reads
 * the manifest, loads and instantiates the class named by FS_THIRD_COMPONENTS_NAME, and forwards
 * the meta-data as JSON. Every later call (payment, role data, notifications, activity lifecycle)
 * packs its arguments, usually into a JSONObject, and goes through callThirdComponentsMethod. That
 * method resolves the target by name, caches it and invokes it on the shared instance. While the
 * flag is off, each call returns without doing anything.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdComponentsUtil {
	/**
	 * init passes this fully qualified name to Class.forName. Because it is public, static and
	 * non-final it can be reassigned, but a new value only takes effect if it is set before init
	 * runs.
	 */
	public static String FS_THIRD_COMPONENTS_NAME = "com.oblelio.fsthirdcomponents.FsThirdUtils";

	private static ThirdComponentsUtil _instance = null;
	
	/**
	 * Only init sets this. Until then, and whenever the manifest key is absent,
	 * callThirdComponentsMethod returns null at once, so every forwarding method is a no-op.
	 */
	private boolean _isUseThirdComponents = false;

	private static Object thirdComponentInstance = null;
	private static Class<?> thirdComponentCls = null;
	/**
	 * Keyed by method name alone, so the first Method resolved for a name serves every later call
	 * with that name, whatever the argument types.
	 */
	private HashMap<String, Method> thirdComponentMethods = new HashMap<String, Method>();
	
	private ThirdComponentsUtil() {}
	
	/**
	 * Created on the first call and shared afterwards, so the enabled flag and the method cache
	 * live on this one object.
	 */
	public static ThirdComponentsUtil getInstance(){
		try {
			if (_instance == null) {
				_instance = new ThirdComponentsUtil();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return _instance;
	}

	/**
	 * Returns null when the component is disabled and the invoked method's result on success. It
	 * returns an empty string when lookup or invocation throws before a result is assigned.
	 * Exceptions are printed and never rethrown.
	 */
	protected Object callThirdComponentsMethod(String method, Object... args) {
		if (!_isUseThirdComponents) {
			return null;
		}
		Object ret = "";

		try {
			if (thirdComponentMethods.containsKey(method)) {
				Method m = thirdComponentMethods.get(method);
				ret = m.invoke(thirdComponentInstance, args);
			} else {
				// On a cache miss, the parameter types come from the first public method whose
				// name matches, and getMethod then resolves them to an exact Method. The types
				// array is sized by args.length, so it must be at least as long as that method's
				// parameter list for the copy loop to fit.
				Method[] allMethods = thirdComponentCls.getMethods();
				Class[] params = new Class[args.length];

				for (int i = 0, leni = allMethods.length; i < leni; i++) {
					if (method.equals(allMethods[i].getName())) {
						Class[] paramAll = allMethods[i].getParameterTypes();
						for (int ii = 0, lenii = paramAll.length; ii < lenii; ii++) {
							params[ii] = Class.forName(paramAll[ii].getName());
						}
						break;
					}
				}
				// The Method is cached before it is invoked, so it is reused even if this
				// invocation throws.
				Method m = thirdComponentCls.getMethod(method, params);
				thirdComponentMethods.put(method, m);
				ret = m.invoke(thirdComponentInstance, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void init(Activity activity, String chl) {
		JyLog.i("ThirdComponentsUtil, init");

		try {
			ApplicationInfo appinfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			JSONObject obj = new JSONObject();

			// Only the presence of the key matters; its value is never read.
			_isUseThirdComponents = appinfo.metaData != null && appinfo.metaData.containsKey("USE_THIRD_COMPONENTS");
			JyLog.i("ThirdComponentsUtil, _isUseThirdComponents = " + String.valueOf(_isUseThirdComponents));
			if (_isUseThirdComponents) {
				// channel_tag goes in first, so a manifest meta-data entry with the same name
				// replaces it in the loop below.
				obj.put("channel_tag", chl);
				for (String key : appinfo.metaData.keySet()) {
					obj.put(key, appinfo.metaData.get(key));
				}
				
				// newInstance needs a public no-argument constructor. The resulting object is the
				// receiver for every later reflective call.
				thirdComponentCls = Class.forName(FS_THIRD_COMPONENTS_NAME);
				thirdComponentInstance = thirdComponentCls.newInstance();
				// Passes the activity and the JSON holding every meta-data entry plus the channel.
				callThirdComponentsMethod("init", activity, obj);
			}
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
		}
	}

	public void pay(Activity activity, FsPayParams fsPayParams) {
		try {
			if (_isUseThirdComponents) {
				JSONObject obj = new JSONObject();
				// The JSON built here matches onPaySuccess key for key. The account comes from
				// FsLocalSaveHelper's stored login rather than from the payment parameters.
				obj.put("account_name", FsLocalSaveHelper.getInstance().getLoginAccount());
				obj.put("pay_money", fsPayParams.getPayMoney());
				obj.put("goods_name", fsPayParams.getGoodsName());
				obj.put("goods_desc", fsPayParams.getGoodsDesc());
				obj.put("goods_id", fsPayParams.getGoodsId());
				obj.put("goods_count", fsPayParams.getGoodsCount());
				obj.put("cp_order_id", fsPayParams.getCpOrderId());
				obj.put("cp_notify_url", fsPayParams.getCpNotifyUrl());
				obj.put("cp_ext", fsPayParams.getCpExt());
				obj.put("is_sandbox", fsPayParams.getIsSandbox());
				obj.put("pay_type", fsPayParams.getPayType());
				obj.put("exchange_good_rate", fsPayParams.getExchangeGoldRate());
				JyLog.i("ThirdComponentsUtil, pay, fsPayParams = " + obj.toString());
				callThirdComponentsMethod("pay", activity, obj);
			}
		} catch (JSONException e) {
			JyLog.e(e.getMessage(), e);
		}
	}
	
	public void onPaySuccess(Activity activity, FsPayParams fsPayParams) {
		try {
			if (_isUseThirdComponents) {
				JSONObject obj = new JSONObject();
				obj.put("account_name", FsLocalSaveHelper.getInstance().getLoginAccount());
				obj.put("pay_money", fsPayParams.getPayMoney());
				obj.put("goods_name", fsPayParams.getGoodsName());
				obj.put("goods_desc", fsPayParams.getGoodsDesc());
				obj.put("goods_id", fsPayParams.getGoodsId());
				obj.put("goods_count", fsPayParams.getGoodsCount());
				obj.put("cp_order_id", fsPayParams.getCpOrderId());
				obj.put("cp_notify_url", fsPayParams.getCpNotifyUrl());
				obj.put("cp_ext", fsPayParams.getCpExt());
				obj.put("is_sandbox", fsPayParams.getIsSandbox());
				obj.put("pay_type", fsPayParams.getPayType());
				obj.put("exchange_good_rate", fsPayParams.getExchangeGoldRate());
				JyLog.i("ThirdComponentsUtil, onPaySuccess, fsPayParams = " + obj.toString());
				callThirdComponentsMethod("onPaySuccess", activity, obj);
			}
		} catch (JSONException e) {
			JyLog.e(e.getMessage(), e);
		}
	}

	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
		try {
			if (_isUseThirdComponents) {
				JSONObject obj = new JSONObject();
				obj.put("account_name", FsLocalSaveHelper.getInstance().getLoginAccount());
				obj.put("coin_num", gameRoleInfo.getCoinNum());
				obj.put("create_time", gameRoleInfo.getCreateRoleTime());
				obj.put("data_type", gameRoleInfo.getDataType());
				obj.put("family_name", gameRoleInfo.getFamilyName());
				obj.put("role_category", gameRoleInfo.getRoleCategory());
				obj.put("role_id", gameRoleInfo.getRoleID());
				obj.put("role_level", gameRoleInfo.getRoleLevel());
				obj.put("role_name", gameRoleInfo.getRoleName());
				obj.put("server_id", gameRoleInfo.getServerID());
				obj.put("server_name", gameRoleInfo.getServerName());
				obj.put("vip_level", gameRoleInfo.getVipLevel());
				JyLog.i("ThirdComponentsUtil, submitGameRoleInfo, gameRoleInfo = " + obj.toString());
				// The component method invoked is named submitData, not submitGameRoleInfo.
				callThirdComponentsMethod("submitData", activity, obj);
			}
		} catch (JSONException e) {
			JyLog.e(e.getMessage(), e);
		}
	}
	
	/**
	 * Passes the four arguments directly rather than as JSON, so triggerTime stays a String.
	 */
	public void addLocalNotification(Activity activity, String title, String description, String triggerTime) {
		callThirdComponentsMethod("addLocalNotification", activity, title, description, triggerTime);
	}
	
	/**
	 * Each lifecycle hook forwards only the activity and is a no-op until init has enabled the
	 * component.
	 */
	public void onResume(Activity activity) {
		callThirdComponentsMethod("onResume", activity);
	}
	
	public void onPause(Activity activity) {
		callThirdComponentsMethod("onPause", activity);
	}
	
	public void onStart(Activity activity) {
		callThirdComponentsMethod("onStart", activity);
	}
	
	public void onStop(Activity activity) {
		callThirdComponentsMethod("onStop", activity);
	}
	
	public void onDestroy(Activity activity) {
		callThirdComponentsMethod("onDestroy", activity);
	}
}
