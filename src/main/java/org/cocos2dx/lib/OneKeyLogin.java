/*
 * Runs carrier one-key login. It shows a verification page bound to UMVerifyHelper, requests a
 * carrier token, trades it for a phone number, and logs in with that number. The helper and page
 * live in static fields, so releaseLoginPage can close them from any step. A token failure, phone
 * lookup error or login error each release the page and report false; only a successful SDK login
 * reports true. restartLogin and startLogin just forward to startOneKeyLogin.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONObject;

public class OneKeyLogin {

	public static LoginPage loginPage;
	public static UMVerifyHelper verifyHelper;

	public interface LoginCallback {
		void onResult(boolean success);
	}

	public static void startOneKeyLogin(Activity activity, LoginCallback callback) {
		// When is_click_login is not 1, the method returns without ever calling the callback.
		if (AppConfig.config.is_click_login != 1) {
			return;
		}
		verifyHelper = UMVerifyHelper.getInstance(activity, new UMTokenResultListener() {
			@Override
			public void onTokenSuccess(String s) {
				try {
					Log.i("umeng onTokenSuccess", s);
					JSONObject jsonObject = new JSONObject(s);
					String code = jsonObject.getString("code");
					// Only code 600000 carries a token to exchange. Code 600001, any other code
					// and any parse exception are ignored, so the page stays open and no result is
					// reported.
					if ("600001".equals(code)) {
						// 600001 不做处理
					} else if ("600000".equals(code)) {
						verifyToken(jsonObject.getString("token"), callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTokenFailed(String s) {
				Log.e("umeng onTokenFailed", s);
				releaseLoginPage();
				callback.onResult(false);
			}
		});

		// The page is created with the helper and shown before the token request starts.
		loginPage = VerifyPageBase.createPage(UiStyles.DialogStyle.DIALOG_BOTTOM, activity, verifyHelper);
		loginPage.show();

		verifyHelper.getLoginToken(activity, 5000);
	}

	public static void restartLogin(Activity activity, LoginCallback callback) {
		startOneKeyLogin(activity, callback);
	}

	public static void startLogin(Activity activity, LoginCallback callback) {
		restartLogin(activity, callback);
	}

	/**
	 * Exchanges the carrier token for the phone number handed to loginWithPhone; every error path closes
	 * the page and reports failure.
	 */
	public static void verifyToken(String carrierToken, LoginCallback callback) {

		AccountApi.fetchPhoneByToken(carrierToken, new RequestListener<String>() {
			@Override
			public void onSuccess(String phone) {
				loginWithPhone(phone, callback);
			}

			@Override
			public void error(String msg) {
				ToastUtil.show(msg);
				releaseLoginPage();
				callback.onResult(false);
			}
		});
	}

	public static void loginWithPhone(String phone, LoginCallback callback) {
		AccountApi.oneKeyLogin(phone, new RequestListener<LoginBean.Data>() {
			@Override
			public void onSuccess(LoginBean.Data data) {
				// The returned SDK token is kept in AppConfig.sdkToken and persisted only when
				// not running on a cloud phone.
				AppConfig.sdkToken = data.getSdk_token();
				if (!UserSession.isCloudPhone()) {
					ConfigStore.saveToken(AppConfig.sdkToken);
					Logger.tag("token").debug("[umeng] token 已保存");
				}
				StatsUtil.track("sign_in", "1");
				// The page is released and the callback reported before the toast and navigation.
				// An account with getIdcard_verify equal to 1 is sent to nav SDK1006 ("小号选择"); any
				// other value goes to nav 3 ("实名认证") with O set to "0".
				releaseLoginPage();
				callback.onResult(true);

				ToastUtil.show("一键登录成功");
				if (data.getIdcard_verify() == 1) {
					EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
				} else {
					EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
				}
			}

			@Override
			public void error(String msg) {
				ToastUtil.show(msg);
				releaseLoginPage();
				callback.onResult(false);
			}
		});
	}

	public static void releaseLoginPage() {
		// Each field is checked on its own, so this works with either part missing. Neither field
		// is cleared, so both keep pointing at the last page and helper.
		if (loginPage != null) {
			loginPage.dismiss();
		}
		if (verifyHelper != null) {
			verifyHelper.setAuthListener(null);
			verifyHelper.quitLoginPage();
		}
	}
}
