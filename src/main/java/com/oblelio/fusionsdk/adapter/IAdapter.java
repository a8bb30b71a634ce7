/*
 * The full contract a channel adapter implements: entry points such as initSDK, login, logout, pay
 * and exit; after* hooks, where each failure form takes a code and a message; config and
 * capability queries; and activity lifecycle hooks. AdapterManager builds the adapter by
 * reflection through getDeclaredConstructor().newInstance(). Every implementation therefore needs
 * an accessible no-argument constructor, or loading fails and no adapter is made.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.constant.JyESupportFunctionName;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.inf.IFusionsdkCallFunctionCallback;

import org.json.JSONObject;

/**
 * A channel SDK as the fusion layer drives it; BaseAdapter gives the common part, each
 * SDK&lt;name&gt;Adapter the channel calls.
 */
public interface IAdapter {
	void initSDK(Activity activity);

	void login(Activity activity, String extrasParams);

	void switchLogin(Activity activity, String extrasParams);

	void logout(Activity activity);

	void exit(Activity activity);

	void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject orderExt);

	boolean isShowExitDialog();

	boolean isSdkInitSucc();

	boolean isUseBugly();

	boolean isCheckPermission();

	boolean isCheckPrivacy();

	String getSdkName();

	int getFsAppID();

	String getSdkParam(String key);

	boolean isDebugMode();

	void setIsLandScape(boolean value);

	boolean isLandScape();

	boolean isAdapterLoginDialog();

	void setAppActivity(Activity activity);

	String getLoginAccount();

	void afterInitSDK();

	void afterInitSDKFailed(int code, String message);

	void afterLogoutSDK();

	void afterLogoutSDKFailed(int code, String message);

	void afterExitSDK();

	void afterLoginSDKFailed(int code, String message);

	void afterLoginSDK(ApiLoginAccount accountInfo);

	void afterPaySDK();

	void afterPaySDKFailed(int code, String message);

	/**
	 * Overloaded: one form takes an int extend type, the other a String action, each with a
	 * message.
	 */
	void afterExtendSDK(int extendType, String message);

	void afterExtendSDK(String action, String message);

	boolean isSupportMethod(String name);

	String getPayTokens();

	String getExtrasConfig(String fun);

	String getSdkUrl();

	boolean quitGameIfPrivacyRefuse();

	/**
	 * Two forms: one takes a JyESupportFunctionName and a callback for a later answer, the other a
	 * plain name only; both return a String at once.
	 */
	String callFunction(Activity activity, JyESupportFunctionName functionName, String param, IFusionsdkCallFunctionCallback callback);

	String callFunction(Activity activity, String functionName, String param);

	/**
	 * Not forwarded by FusionActivitySDK; neither are onBackPressed, onRestoreInstanceState and
	 * onWindowFocusChanged, so whoever owns the activity must call these directly.
	 */
	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onWindowFocusChanged(boolean hasFocus);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

	SDKUserInfo queryUserInfo();

	void showUserCenter(Activity activity, boolean isShow);

	void showFloatView(Activity activity, boolean isShow);

	boolean isShowUserCenter();

	boolean getIsCardVerify();

	int getCardVerifyAge();
}
