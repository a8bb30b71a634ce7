/*
 * Contract for a statistics SDK: initStat once with app id, key, channel and SDK name, then one
 * call per role creation, role login and account login.
 */
package com.oblelio.fusionsdk.thirdsdk;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.GameRoleInfo;

/**
 * A statistics SDK chosen by the config's stat_3rd_sdk.
 */
public interface IStat3rdSdk {
	void initStat(Activity activity, String appId, String appKey, String channel, String sdkName);

	void statCreateRole(Activity activity, GameRoleInfo gameRoleInfo);

	void statLoginRole(Activity activity, GameRoleInfo gameRoleInfo);

	void statLoginAccount(Activity activity, String account, String accountType);
}
