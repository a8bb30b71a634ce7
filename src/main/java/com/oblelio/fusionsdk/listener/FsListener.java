/*
 * Outcomes of init, login, logout, pay and exit. Each failure carries errType, errCode and errMsg,
 * and both login callbacks also carry the platform string.
 */
package com.oblelio.fusionsdk.listener;

import com.oblelio.fusionsdk.entity.LoginUserInfo;

import java.util.Map;

/**
 * The game's listener for the fusion SDK's results; errType is described by FusionErrType.
 */
public interface FsListener {
	void onInitSuccess();

	void onInitFailed(int errType, int errCode, String errMsg);

	void onLoginSuccess(String platform, LoginUserInfo loginUserInfo);

	void onLoginFailed(String platform, int errType, int errCode, String errMsg);

	void onLogoutSuccess();

	void onLogoutFailed(int errType, int errCode, String errMsg);

	void onPaySuccess();

	void onPayFailed(int errType, int errCode, String errMsg);

	void onExitSuccess();

	/**
	 * Two forms: an int code, as FusionExtendListenerType lists them, or a function name.
	 */
	void onExtendResult(int funcCode, String extData);

	void onExtendResult(String funcName, String extData);

	void onCallFunctionResult(String funcName, Map<String, Object> resultMap);
}
