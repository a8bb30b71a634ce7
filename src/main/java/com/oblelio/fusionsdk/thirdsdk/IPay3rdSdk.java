/*
 * Two-step contract: initPay once with app id, key, channel and SDK name, then doPay for each
 * order with its role and JSON args.
 */
package com.oblelio.fusionsdk.thirdsdk;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * A pay SDK chosen by the config's pay_3rd_sdk.
 */
public interface IPay3rdSdk {
	void initPay(String appId, String appKey, String channel, String sdkName);

	void doPay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject payArgs);
}
