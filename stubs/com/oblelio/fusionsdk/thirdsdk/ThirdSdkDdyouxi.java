/*
 * Logs appId, channel and sdkName for the inits, the role ID, account and type, or doPay's bill
 * number; appKey and payArgs are never logged.
 */
package com.oblelio.fusionsdk.thirdsdk;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONObject;

/**
 * Stand-in for the "ddyouxi" statistics and pay SDK, which cannot be had here: each call is only logged.
 */
public class ThirdSdkDdyouxi implements IStat3rdSdk, IPay3rdSdk {
	@Override
	public void initStat(Activity activity, String appId, String appKey, String channel, String sdkName) {
		JyLog.i("ThirdSdkDdyouxi initStat, appId = " + appId + ", channel = " + channel + ", sdkName = " + sdkName);
	}

	@Override
	public void statCreateRole(Activity activity, GameRoleInfo gameRoleInfo) {
		JyLog.i("ThirdSdkDdyouxi statCreateRole, roleID = " + gameRoleInfo.getRoleID());
	}

	@Override
	public void statLoginRole(Activity activity, GameRoleInfo gameRoleInfo) {
		JyLog.i("ThirdSdkDdyouxi statLoginRole, roleID = " + gameRoleInfo.getRoleID());
	}

	@Override
	public void statLoginAccount(Activity activity, String account, String accountType) {
		JyLog.i("ThirdSdkDdyouxi statLoginAccount, account = " + account + ", accountType = " + accountType);
	}

	@Override
	public void initPay(String appId, String appKey, String channel, String sdkName) {
		JyLog.i("ThirdSdkDdyouxi initPay, appId = " + appId + ", channel = " + channel + ", sdkName = " + sdkName);
	}

	@Override
	public void doPay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject payArgs) {
		JyLog.i("ThirdSdkDdyouxi doPay, fsBillNo = " + fsOrderInfo.getFsBillNo());
	}
}
