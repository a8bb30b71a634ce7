/*
 * Lazy singleton holding the SDK's in-memory state for this process: the game's listeners, init
 * and pay params, the login platform, account and UUID, extra maps, and the logout and init flags.
 * All of this is lost when the process ends. The privacy consent instead goes to a private
 * SharedPreferences file on each get and set. getInstance creates the one instance on first use.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.listener.FsOverseaListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's state for this process; only the privacy consent is kept on the device.
 */
public class FsLocalSaveHelper {
	private static final String PREFS_NAME = "jy_fs_shared_prefs";
	private static final String PRIVACY_CONFIRM_KEY = "fs_privacy_confirm";

	private static FsLocalSaveHelper instance = null;

	/**
	 * Null until setFsListener runs, so a getter call before then returns null.
	 */
	private FsListener fsListener;
	private FsOverseaListener fsOverseaListener;
	private FsInitParams fsInitParams;
	private FsPayParams fsPayParams;
	/**
	 * The three login strings start as "" rather than null, so readers see an empty string before
	 * any login.
	 */
	private String loginPlatform = "";
	private String loginAccount = "";
	private String loginUUID = "";
	/**
	 * Getters return the live map object, so a caller's changes show here; setters replace the map
	 * as a whole.
	 */
	private Map<String, String> fsLoginExts = new HashMap<>();
	private Map<String, String> fsPayExts = new HashMap<>();
	/**
	 * Starts as an empty ApiLoginAccount, not null.
	 */
	private ApiLoginAccount sdkUserLoginRet = new ApiLoginAccount();
	private boolean isLogoutState = false;
	private boolean isInitSuccByLogin = false;

	public static FsLocalSaveHelper getInstance() {
		if (instance == null) {
			instance = new FsLocalSaveHelper();
		}
		return instance;
	}

	public FsListener getFsListener() {
		return fsListener;
	}

	public void setFsListener(FsListener fsListener) {
		this.fsListener = fsListener;
	}

	public void setFsOverseaListener(FsOverseaListener fsOverseaListener) {
		this.fsOverseaListener = fsOverseaListener;
	}

	public FsInitParams getFsInitParams() {
		return fsInitParams;
	}

	public void setFsInitParams(FsInitParams fsInitParams) {
		this.fsInitParams = fsInitParams;
	}

	public FsPayParams getFsPayParams() {
		return fsPayParams;
	}

	public void setFsPayParams(FsPayParams fsPayParams) {
		this.fsPayParams = fsPayParams;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getLoginUUID() {
		return loginUUID;
	}

	public void setLoginUUID(String loginUUID) {
		this.loginUUID = loginUUID;
	}

	public Map<String, String> getFsLoginExts() {
		return fsLoginExts;
	}

	public void setFsLoginExts(Map<String, String> fsLoginExts) {
		this.fsLoginExts = fsLoginExts;
	}

	public Map<String, String> getFsPayExts() {
		return fsPayExts;
	}

	public void setFsPayExts(Map<String, String> fsPayExts) {
		this.fsPayExts = fsPayExts;
	}

	public ApiLoginAccount getSdkUserLoginRet() {
		return sdkUserLoginRet;
	}

	public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
		this.sdkUserLoginRet = sdkUserLoginRet;
	}

	public boolean isLogoutState() {
		return isLogoutState;
	}

	public void setLogoutState(boolean isLogoutState) {
		this.isLogoutState = isLogoutState;
	}

	public boolean isInitSuccByLogin() {
		return isInitSuccByLogin;
	}

	public void setIsInitSuccByLogin(boolean isInitSuccByLogin) {
		this.isInitSuccByLogin = isInitSuccByLogin;
	}

	/**
	 * Fixed answers with no field behind them: error tips are off and the loading dialog is on.
	 */
	public boolean isShowErrTip() {
		return false;
	}

	public boolean isShowLoadingDialog() {
		return true;
	}

	/**
	 * False when nothing was saved, so a first run counts as not yet confirmed.
	 */
	public boolean getIsPrivacyConfirm(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PRIVACY_CONFIRM_KEY, false);
	}

	public void setIsPrivacyConfirm(Context context, boolean isPrivacyConfirm) {
		// commit writes before it returns, so a read right after sees the new value.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PRIVACY_CONFIRM_KEY, isPrivacyConfirm).commit();
	}
}
