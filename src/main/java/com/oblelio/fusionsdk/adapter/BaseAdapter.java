/*
 * Shared base for channel SDK adapters. It keeps the game activity and the adapter flags, reads
 * configuration through the FusionConfigHelper singleton, and turns channel SDK results into
 * callbacks on the FsListener held by FsLocalSaveHelper. Subclasses report results through the
 * after* methods. These look up the listener on every call and skip its callback when none is
 * registered. Login results first go to the server through JyApiManager and reach the listener
 * only in its callback, while logout results are delayed 500 ms and delivered on the UI thread.
 * Some Activity lifecycle calls are forwarded to ThirdComponentsUtil, and the rest, like most
 * optional features, are empty defaults for subclasses to override.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.constant.JyESupportFunctionName;
import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiCheckSdkCallback;
import com.oblelio.fusionsdk.inf.ApiLoginAccountCallback;
import com.oblelio.fusionsdk.inf.IFusionsdkCallFunctionCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.ThirdComponentsUtil;
import com.oblelio.fusionsdk.util.ThirdSdkUtil;

import java.util.Map;

public abstract class BaseAdapter implements IAdapter {

	/**
	 * Set through setAppActivity. afterInitSDK, afterLoginSDK, afterPaySDK and getExtrasConfig
	 * pass it on, and afterLogoutSDK posts its result through it. It must therefore be set before
	 * a logout result arrives while a listener is registered.
	 */
	protected Activity _appActivity = null;
	protected boolean _isLandScape = true;// 默认横屏
	protected boolean _isAdapterLoginDialog = false;// 是否适配稿登录
	/**
	 * Written only by afterInitSDK, and only while a listener is registered; without a listener it
	 * keeps its previous value.
	 */
	protected boolean _isSdkInitSucc = false; // SDK初始化是否成功

	// 是否初始化BuGly，默认开启
	protected boolean _isUseBugly = true;
	// 是否使用权限检测，默认关闭
	protected boolean _isCheckPermission = false;
	// 是否检测隐私政策，默认检测
	protected boolean _isCheckPrivacy = true;


	//获取应用名
	public String getAppName(Activity activity) {
		return JyUtil.getAppName(activity, activity.getPackageName());
	}

	@Override
	public boolean isSdkInitSucc() {
		return _isSdkInitSucc;
	}

	@Override
	public boolean isUseBugly() {
		return _isUseBugly;
	}

	public void setIsUserBugly(boolean value) {
		_isUseBugly = value;
	}

	@Override
	public boolean isCheckPermission() {
		return _isCheckPermission;
	}

	public void setIsCheckPermission(boolean value) {
		_isCheckPermission = value;
	}

	@Override
	public boolean isCheckPrivacy() {
		return _isCheckPrivacy;
	}

	@Override
	public String getSdkName(){
		return FusionConfigHelper.getInstance().getSdkName();
	}

	@Override
	public int getFsAppID(){
		return FusionConfigHelper.getInstance().getFsAppID();
	}


	@Override
	public String getSdkParam(String key){
		return FusionConfigHelper.getInstance().getSdkParam(key);
	}

	@Override
	public boolean isDebugMode() {
		String strValue = getSdkParam("is_debug");
		// The match ignores case: an is_debug value of "true" or "TRUE" gives true, while a
		// missing key or any other text, such as "1", gives false.
		if(strValue != null && strValue.toLowerCase().equals("true")){
			return true;
		}
		return false;
	}

	@Override
	public void setIsLandScape(boolean value) {
		_isLandScape=value;
	}

	@Override
	public boolean isLandScape(){
		return _isLandScape;
	}

	@Override
	public boolean isAdapterLoginDialog() {
		return _isAdapterLoginDialog;
	}

	public void setIsAdapterLoginDialog(boolean value) {
		_isAdapterLoginDialog = value;
	}

	@Override
	public void setAppActivity(Activity activity){
		_appActivity = activity;
	}

	public Activity getAppActivity() {
		return _appActivity;
	}

	@Override
	public String getLoginAccount() {
		return FsLocalSaveHelper.getInstance().getLoginAccount();
	}

	public void callCheckSdk(Activity activity, Map<String, String> params, ApiCheckSdkCallback callback){
		JyApiManager.getInstance().callCheckSdk(activity, params, callback);
	}

	public Map<String, String> getFsLoginExts(){
		return FsLocalSaveHelper.getInstance().getFsLoginExts();
	}

	public void setFsPayExts(Map<String, String> params){
		FsLocalSaveHelper.getInstance().setFsPayExts(params);
	}

	@Override
	public void switchLogin(Activity activity, String extrasParams){
		// By default switching accounts is just a new login with the same arguments; subclasses
		// may override it.
		login(activity, extrasParams);
	}

	@Override
	public void afterInitSDK() {
		afterInitSDK(true, 0, "");
	}

	@Override
	public void afterInitSDKFailed(int code, String message) {
		afterInitSDK(false, code, message);
	}

	/**
	 * Shared by afterInitSDK and afterInitSDKFailed. On success it sets the flag, notifies the
	 * listener and then FusionSDK with _appActivity. On failure it passes 2 as the first argument,
	 * followed by the channel's code and message. With no listener registered nothing happens, not
	 * even the flag update.
	 */
	private void afterInitSDK(boolean isInitSuccess, int error_code, String error_message){
		JyLog.i("afterInitSDK,isInitSuccess=" + isInitSuccess);
		// 当初始化成功后回调
		FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if (listener != null) {
			if (isInitSuccess) {
				_isSdkInitSucc = true;
				listener.onInitSuccess();
				FusionSDK.getInstance().onInitSuccess(_appActivity);
			} else {
				_isSdkInitSucc = false;
				listener.onInitFailed(2, error_code, error_message);
			}
		}
	}

	@Override
	public void afterLogoutSDK() {
		afterLogoutSDK(true, 0, "");
	}

	@Override
	public void afterLogoutSDKFailed(int code, String message) {
		afterLogoutSDK(false, code, message);
	}

	private void afterLogoutSDK(final boolean isSuccess, final int error_code, final String error_message){
		JyLog.i("afterLogoutSDK,isSuccess=" + isSuccess);
		final FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if (listener != null) {
			// 等待用户界面等登出操作执行完毕后，再调用登出回调
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
						_appActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSuccess) {
									//登出标识
									FsLocalSaveHelper.getInstance().setLogoutState(true);
									listener.onLogoutSuccess();
								} else {
									listener.onLogoutFailed(2, error_code, error_message);
								}
							}
						});
					} catch (InterruptedException e) {
						// If the waiting thread is interrupted, only the stack trace is printed
						// and neither logout callback is delivered.
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	@Override
	public void afterExitSDK(){
		JyLog.i("afterExitSDK");
		FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if(listener!=null) {
			listener.onExitSuccess();
		}
	}

	@Override
	public void afterLoginSDKFailed(int error_code, String error_message){
		JyLog.i("afterLoginSDKFailed");
		FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		// The failure reports the login platform saved locally, not the configured SDK name.
		String platformDesc = FsLocalSaveHelper.getInstance().getLoginPlatform();
		if(listener != null) {
			listener.onLoginFailed(platformDesc, 2, error_code, error_message);
		}
	}

	@Override
	public void afterLoginSDK(ApiLoginAccount accountInfo) {
		// Uses the configured SDK name as the platform name and passes no adapter callback, so
		// only the listener hears about the result.
		String platformName = FusionConfigHelper.getInstance().getSdkName();
		afterLoginSDK(_appActivity, accountInfo, platformName, null);
	}

	/**
	 * Saves the channel account and clears the logout state before the server request. The
	 * LoginUserInfo from the server goes first to adapterLoginCallback and then to the listener,
	 * and both are skipped when no listener is registered. statLoginAccount runs in either case.
	 */
	public void afterLoginSDK(final Activity activity, final ApiLoginAccount accountInfo, final String platformName, final ApiLoginAccountCallback adapterLoginCallback){
		JyLog.i("afterLoginSDK");
		// 保存对象
		FsLocalSaveHelper.getInstance().setSdkUserLoginRet(accountInfo);
		//修改登出状态为否
		FsLocalSaveHelper.getInstance().setLogoutState(false);
		// The SDK name is sent as the package name; in the one-argument overload it is also the
		// platform name.
		final String packageName = getSdkName();
		JyApiManager.getInstance().callLoginAccount(activity, packageName,platformName, accountInfo, new ApiLoginAccountCallback() {
			// 登陆回调登陆数据
			@Override
			public void onLoginAccountCallback(LoginUserInfo loginUser) {
				FsListener listener = FsLocalSaveHelper.getInstance()
						.getFsListener();
				if (listener != null) {
					JyLog.i("loginUser = " + loginUser.toString());
					if (adapterLoginCallback != null) {
						adapterLoginCallback.onLoginAccountCallback(loginUser);
					}
					listener.onLoginSuccess(platformName, loginUser);
				}
				ThirdSdkUtil.getInstance().statLoginAccount(activity, platformName, accountInfo.accountName);
			}
		});
	}

	@Override
	public void afterPaySDK() {
		afterPaySDK(true, 0, "");
		// This runs after the listener and even when no listener is registered, passing the saved
		// pay parameters. The failure path never makes this call.
		ThirdComponentsUtil.getInstance().onPaySuccess(_appActivity, FsLocalSaveHelper.getInstance().getFsPayParams());
	}

	@Override
	public void afterPaySDKFailed(int code, String message) {
		afterPaySDK(false, code, message);
	}

	private void afterPaySDK(boolean isPaySuccess, int errorCode, String message){
		JyLog.i("afterPaySDK,isPaySuccess=" + isPaySuccess);
		FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if(listener!=null) {
			if(isPaySuccess){
				listener.onPaySuccess();
			}
			else{
				listener.onPayFailed(2, errorCode,message);
			}
		}else{
			// Unlike the other after* helpers, a missing listener is logged here as an error.
			JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
		}
	}

	public void afterPayNotify(final Activity activity, FsOrderInfo orderInfo, String orderNo){
		JyLog.i("afterPayNotify");
		String packageName = FusionConfigHelper.getInstance().getSdkName();
		// Reports the completed order to the server, tagged with the configured SDK name.
		JyApiManager.getInstance().callPayNotify(activity, packageName, orderInfo, orderNo);
	}

	public void afterPayNotifyCustom(final Activity activity, JyJsonObject paramObject, JyRequestCallback callback) {
		JyApiManager.getInstance().callPayNotifyCustom(activity, paramObject, callback);
	}

	@Override
	public void afterExtendSDK(int extendType, String message){
		JyLog.i("afterExtendSDK");
		FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if(listener!=null) {
			listener.onExtendResult(extendType, message);
		}
	}

	@Override
	public void afterExtendSDK(String action, String message){
		JyLog.i("afterExtendSDK");
		FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if(listener!=null) {
			listener.onExtendResult(action, message);
		}
	}


	@Override
	public boolean isSupportMethod(String name) {
		// By default no optional method is reported as supported; subclasses override this for the
		// names they handle.
		return false;
	}

	@Override
	public String getPayTokens(){
		return "";
	}

	@Override
	public String getExtrasConfig(String fun){
		// Only the name equal to the description of extend type 2 is handled. The request runs
		// asynchronously, and its JSON reaches the listener through afterExtendSDK(2, jsonData).
		// The method itself returns null for every input.
		if(fun.equals(FusionExtendListenerType.getDesc(2))) {
			JyApiManager.getInstance().callFsExtInfoRequest(_appActivity, new JyRequestCallback() {
				@Override
				public boolean onRequestCallback(int status, boolean isOk, String jsonData) {
					afterExtendSDK(2, jsonData);
					return false;
				}
			});
		}
		return null;
	}

	@Override
	public String getSdkUrl() {
		return "";
	}

	@Override
	public boolean quitGameIfPrivacyRefuse() {
		//需要询问隐私时，用户拒绝后是否直接退出游戏，默认true关闭游戏。false则SDK不关闭游戏，由游戏自行处理
		return true;
	}

	@Override
	public String callFunction(Activity activity, JyESupportFunctionName functionName, String param, IFusionsdkCallFunctionCallback callback){
		// No function is supported by default: both overloads return null and this one never calls
		// the callback.
		return null;
	}

	@Override
	public String callFunction(Activity activity, String functionName, String param){
		return null;
	}

	/** ************************************ Activity *********************************** */
	@Override
	public void onStart(Activity activity) {
		// Forwarded to ThirdComponentsUtil, as are onResume, onPause, onStop and onDestroy. The
		// other lifecycle hooks here are empty, so subclasses override only what their SDK needs.
		ThirdComponentsUtil.getInstance().onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		ThirdComponentsUtil.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		ThirdComponentsUtil.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		ThirdComponentsUtil.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		ThirdComponentsUtil.getInstance().onDestroy(activity);
	}

	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

	}


	/** ************************************ 玩家角色信息 *********************************** */
	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo){

	}

	@Override
	public SDKUserInfo queryUserInfo(){
		// The defaults report no user info, no user center, no card verification and a
		// verification age of 0 until a subclass overrides them.
		return null;
	}

	@Override
	public void showUserCenter(Activity activity, boolean isShow) {
	}

	@Override
	public void showFloatView(Activity activity, boolean isShow) {
	}

	@Override
	public boolean isShowUserCenter(){
		return false;
	}

	@Override
	public boolean getIsCardVerify(){
		return false;
	}

	@Override
	public int getCardVerifyAge(){
		return 0;
	}
}
