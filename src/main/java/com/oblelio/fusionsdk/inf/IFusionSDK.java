/*
 * The calls the game makes on the fusion SDK; init takes the params and the listener together.
 * Most calls share a name with an IAdapter method. pay differs: it takes FsPayParams here, where
 * the adapter takes an FsOrderInfo and JSON extras.
 */
package com.oblelio.fusionsdk.inf;

import android.app.Activity;

import com.oblelio.fusionsdk.constant.JyESupportFunctionName;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.listener.FsListener;

/**
 * What the game calls on the fusion SDK.
 */
public interface IFusionSDK {
	void init(Activity activity, FsInitParams fsInitParams, FsListener fsListener);

	void login(Activity activity, String platform);

	void logout(Activity activity);

	void pay(Activity activity, FsPayParams fsPayParams, GameRoleInfo gameRoleInfo);

	void exit(Activity activity);

	void setIsLandScape(boolean isLandScape);

	boolean isShowExitDialog();

	boolean isSupportMethod(String methodName);

	String getSdkName();

	String callFunction(Activity activity, JyESupportFunctionName functionNameEnum, String callJson, IFusionsdkCallFunctionCallback callback);

	String callFunction(Activity activity, String functionName, String callJson);

	String getExtrasConfig(String key);

	void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

	void showFloatView(Activity activity, boolean isShow);

	boolean isShowUserCenter();

	void showUserCenter(Activity activity, boolean isShow);

	/**
	 * Deprecated, and IAdapter has no method of this name.
	 */
	@Deprecated
	boolean checkNeedLoginView();

	SDKUserInfo queryUserInfo();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
