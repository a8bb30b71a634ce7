/*
 * One-method callback handing its implementer one LoginUserInfo object.
 */
package com.oblelio.fusionsdk.inf;

import com.oblelio.fusionsdk.entity.LoginUserInfo;

public interface ApiLoginAccountCallback {
	void onLoginAccountCallback(LoginUserInfo loginUserInfo);
}
