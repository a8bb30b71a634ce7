/*
 * Acts as the game-facing entry point that drives a platform adapter through start-up and then
 * forwards login, payment, role, UI and query calls to it. init loads the SDK config, builds the
 * adapter and checks privacy consent. onPrivacyConfirm then optionally checks permissions and
 * reaches doInitSdk, which starts the adapter and the helper components. The inherited _adapter
 * field and FsLocalSaveHelper (init params, listener, login platform and flags) are the shared
 * state. A login made before the adapter reports success schedules a retry, and onInitSuccess
 * replays that login. Most calls do nothing or return a default until init has produced an
 * adapter.
 */
package com.oblelio.fusionsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.constant.JyESupportFunctionName;
import com.oblelio.fusionsdk.constant.JyMiYue;
import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.fspyment.PayManagement;
import com.oblelio.fusionsdk.helper.ActivationHelper;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.IFusionSDK;
import com.oblelio.fusionsdk.inf.IFusionsdkCallFunctionCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.listener.FsOverseaListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.util.FusionPermissionManagement2;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.ThirdComponentsUtil;
import com.oblelio.fusionsdk.util.ThirdSdkUtil;
import com.oblelio.fusionsdk.util.deviceutil.DeviceIdUtil;
import com.oblelio.fusionsdk.util.deviceutil.NotchUtil;
import com.oblelio.fusionsdk.util.privacy.FusionPrivacyActivity;
import com.oblelio.jyfusion2sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance whose adapter comes from the inherited _adapter field, which init,
 * onPrivacyConfirm and loginWithAutoInit all assign through AdapterManager.initAdapter.
 */
public class FusionSDK extends FusionActivitySDK implements IFusionSDK {
	/**
	 * Created eagerly, so getInstance returns this object on every call.
	 */
	private static FusionSDK instance = new FusionSDK();

	/**
	 * Set by init; getResString and getAppActivity depend on init having run first.
	 */
	private Activity _appActivity;
	/**
	 * Set when the privacy screen is launched; while true, checkPrivacyConfirm neither reopens the
	 * screen nor confirms directly.
	 */
	private boolean isCheckingPrivacy = false;

	private FusionSDK() {

	}

	public static String getVersion() {
		return "2.5";
	}

	public static FusionSDK getInstance() {
		if (null == instance) {
			instance = new FusionSDK();
		}
		return instance;
	}

	/**
	 * Resolves the string against the activity stored by init, so it fails if called before init.
	 */
	public String getResString(int resId) {
		return _appActivity.getString(resId);
	}

	/**
	 * Posts the toast to the UI thread, so background threads such as the delayed login retry can
	 * call it.
	 */
	private static void showErrorTip(final Activity activity, final String tip) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public Activity getAppActivity() {
		return _appActivity;
	}

	public boolean quitGameIfPrivacyRefuse() {
		return _adapter.quitGameIfPrivacyRefuse();
	}

	/**
	 * Three outcomes: a saved confirmation goes straight to onPrivacyConfirm; an unconfirmed state
	 * with checking enabled opens FusionPrivacyActivity; an unconfirmed state with checking
	 * disabled confirms directly.
	 */
	private void checkPrivacyConfirm(Activity activity, FsInitParams fsInitParams, FsListener fsListener) {
		boolean isPrivacyConfirm = FsLocalSaveHelper.getInstance().getIsPrivacyConfirm(activity);
		if (!isPrivacyConfirm) {
			// The screen opens only when the saved confirmation is absent, the caller asked for
			// the check, and the adapter allows it. A second init while the screen is open goes
			// no further: the screen's answer continues start-up through onPrivacyConfirm.
			if (!isCheckingPrivacy && fsInitParams.isCheckPrivacy && _adapter.isCheckPrivacy()) {
				isCheckingPrivacy = true;
				Intent intent = new Intent(activity, FusionPrivacyActivity.class);
				activity.startActivity(intent);
			} else if (!isCheckingPrivacy) {
				onPrivacyConfirm(activity, fsInitParams, fsListener);
			}
		}else{
			onPrivacyConfirm(activity, fsInitParams, fsListener);
		}
	}

	/**
	 * Public continuation of start-up after consent. It rebuilds the adapter if it is missing,
	 * reports check_privacy with isConfirm "true" to the listener, applies the SDK URLs and then
	 * runs doInitSdk, either directly or after the permission check.
	 */
	public void onPrivacyConfirm(final Activity activity, FsInitParams fsInitParams, FsListener fsListener) {

		if (_adapter == null) {
			_adapter = AdapterManager.initAdapter(activity);
		}

		if (_adapter == null) {
			String err_msg = getResString(R.string.init_sdk_adapter_failed);
			JyLog.e(err_msg);
			showErrorTip(activity, err_msg);
			doFsListenerFailed(fsListener, err_msg);
			return;
		}

		try {
            HashMap<String, Object> param = new HashMap<>();
            param.put("isConfirm", "true"); //已同意
			fsListener.onCallFunctionResult("check_privacy", param);
			// Order matters: the is_bt URL is set first, and a non-empty custom URL then overrides
			// it. With is_bt "true" and fs_sdk_url "api/v1", FS_SDK_URL ends as "api/v1/".
			this.setFsSdkBtUrl();
            this.setCunstomFsSdkUrl();

			JyLog.i("FusionSDK fsInitParams.isCheckPhoneStatePermission = " + fsInitParams.isCheckPhoneStatePermission);
            // The permission prompt runs only when the caller's params and the adapter both ask
            // for it; otherwise init proceeds at once.
            if(fsInitParams.isCheckPhoneStatePermission && _adapter.isCheckPermission()) {
                this.doCheckPermission(activity, new FusionPermissionManagement2.FusionPermissionCallback() {
                    @Override
                    public void onPermissionDeny() {
                        Toast.makeText(activity, getResString(R.string.no_permission_to_play_game), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionAllow() {
                        // Unlike onPermissionSuccess, this path skips doInitSdk when the adapter
                        // already reports success, which avoids starting the SDK twice.
                        if(!isSdkInitSucc()) {
                            doInitSdk(activity, fsInitParams);
                        }
                    }

                    @Override
                    public void onPermissionSuccess() {
                        doInitSdk(activity, fsInitParams);
                    }
                });
            }else{
                doInitSdk(activity, fsInitParams);
            }

		} catch (Exception e) {
			JyLog.e("fusioninitSDK exception=" + e.getMessage(), e);
			String msg = getResString(R.string.init_fusion_sdk_failed);
			showErrorTip(activity, msg);
			doFsListenerFailed(fsListener, e.getMessage());
		}
	}

	public void onCallFunctionResult(String type, Map<String, Object> resMap) {
		FsLocalSaveHelper.getInstance().getFsListener().onCallFunctionResult(type, resMap);
	}

	/**
	 * Stores the activity, params and listener before anything else, because later paths such as
	 * login, onCallFunctionResult and the retry read them back from FsLocalSaveHelper.
	 */
	@Override
	public void init(final Activity activity, FsInitParams fsInitParams, FsListener fsListener) {
		JyLog.i("FusionSDK init");
        JyApiManager jyApiManager = JyApiManager.getInstance();
        jyApiManager.init(activity);
        _appActivity = activity;

		FsLocalSaveHelper.getInstance().setFsInitParams(fsInitParams);
		FsLocalSaveHelper.getInstance().setFsListener(fsListener);

		this.checkLoadFusionConfig(activity, fsListener);

		// init continues even if checkLoadFusionConfig already reported a failure; without an
		// adapter (as when the config is missing) the listener gets onInitFailed, as in
		// onPrivacyConfirm, and init stops.
		_adapter = AdapterManager.initAdapter(activity);
		if (_adapter == null) {
			String err_msg = getResString(R.string.init_sdk_adapter_failed);
			JyLog.e(err_msg);
			showErrorTip(activity, err_msg);
			doFsListenerFailed(fsListener, err_msg);
			return;
		}
		_adapter.setAppActivity(activity);
		_adapter.onCreate(activity);
		// Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape; sensor or reverse landscape
		// values pass false.
		boolean isLandScape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		_adapter.setIsLandScape(isLandScape);

		this.checkPrivacyConfirm(activity, fsInitParams, fsListener);
	}

	/**
	 * Reached from onPrivacyConfirm, from both permission callbacks and from the waitForInitSucc
	 * retry. Only adapter.initSDK is posted to the UI thread; device-id, notch and component setup
	 * run on the calling thread.
	 */
	public void doInitSdk(final Activity activity, final FsInitParams fsInitParams) {
        JyLog.i("FusionSDK fsInitParams.doInitSdk");
        DeviceIdUtil.getInstance().init(activity);
        NotchUtil.getInstance().init(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JyLog.i("FusionSDK _adapter.initSDK");
                _adapter.initSDK(activity);
            }
        });

        setFsSdkBtUrl();
        this.initComponents(activity, fsInitParams);
        this.checkIsDebugMode(activity);
        // Activation runs after initComponents; its URL decision comes from setCunstomFsSdkUrl,
        // which it calls again.
        this.sendActivation(activity, fsInitParams);
	}

	/**
	 * The activation request goes out about 4 s later on the UI thread, and only when the params
	 * ask for it and no custom SDK URL is set.
	 */
	private void sendActivation(final Activity activity, FsInitParams fsInitParams) {
        boolean isOversea = this.setCunstomFsSdkUrl();
		if (fsInitParams.isSendActivation && !isOversea) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(4000);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivationHelper.getInstance(activity).sendActivation();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Only the exact string "true" enables it ("TRUE" does not). The method only ever switches to
	 * the bt URL and never switches back.
	 */
	private void setFsSdkBtUrl() {
        String isBTStr = FusionConfigHelper.getInstance().getSdkParam("is_bt");
        boolean isBt = isBTStr != null && isBTStr.equals("true");
        if(isBt) {
            JyMiYue.FS_SDK_URL = JyMiYue.FS_SDK_URL_BT;
        }
        JyLog.e("FusionSDK setFsSdkUrl isBT = " + isBt);
    }

    /**
     * The adapter's URL takes precedence and the fs_sdk_url config param is the fallback. A
     * trailing slash is added when missing, so "api" becomes "api/". It returns true, meaning a
     * custom URL is in use, exactly when one of the two is non-empty.
     */
    private boolean setCunstomFsSdkUrl() {
	    String fsSdkUrl = _adapter.getSdkUrl();
	    if(TextUtils.isEmpty(fsSdkUrl)) {
	        fsSdkUrl = FusionConfigHelper.getInstance().getSdkParam("fs_sdk_url");
        }
        boolean isOversea = !TextUtils.isEmpty(fsSdkUrl);
        if(isOversea) {
            JyMiYue.FS_SDK_URL = fsSdkUrl.endsWith("/") ? fsSdkUrl : fsSdkUrl + "/";
        }
        JyLog.e("FusionSDK setOverseaFsSdkUrl isOversea = " + isOversea);
        return isOversea;
    }

	/**
	 * A null listener is skipped, so failures before a listener is supplied are only logged and
	 * toasted.
	 */
	private void doFsListenerFailed(FsListener fsListener, String err_msg) {
		if (fsListener != null) {
			fsListener.onInitFailed(1, -1, err_msg);
		}
	}

	/**
	 * A missing config is reported through a toast and onInitFailed, but the caller is not told,
	 * so init keeps going.
	 */
	private void checkLoadFusionConfig(Activity activity, FsListener fsListener) {
		boolean isSuccLoadConig = FusionConfigHelper.getInstance().setSdkConfig(activity);
		if (!isSuccLoadConig) {
			final String serr_msg = getResString(R.string.not_found_fssdk_config);
			showErrorTip(activity, serr_msg);
			doFsListenerFailed(fsListener, serr_msg);
			return;
		}
	}

	/**
	 * Shows a modal, non-cancelable warning whenever the adapter is in debug mode; only the OK
	 * button dismisses it.
	 */
	private void checkIsDebugMode(Activity activity) {
		if (_adapter.isDebugMode()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(getResString(R.string.warning));
			dialog.setMessage(getResString(R.string.now_is_debug_mode));
			dialog.setCancelable(false);
			dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialog.create().show();
		}
	}

	private void doCheckPermission(Activity activity, FusionPermissionManagement2.FusionPermissionCallback fusionPermissionCallback) {
		FusionPermissionManagement2.checkPermissions(activity, null, fusionPermissionCallback);
	}


	/**
	 * Both helper sets are initialized with the same channel_tag from the init params.
	 */
	private void initComponents(final Activity activity, final FsInitParams fsInitParams) {
		this.setBugly(activity, fsInitParams);

		ThirdSdkUtil.getInstance().init(activity, fsInitParams.channel_tag);
		ThirdComponentsUtil.getInstance().init(activity, fsInitParams.channel_tag);
	}

	private void setBugly(final Activity activity, final FsInitParams fsInitParams) {
		boolean isbugly = fsInitParams.isbugly;
	}

	/**
	 * Plain login always allows the automatic init retry.
	 */
	@Override
	public void login(Activity activity, String platform) {
		this.loginWithAutoInit(activity, platform, true);
	}

	/**
	 * Rebuilds the adapter on each call before checking it. If init has succeeded, the platform is
	 * saved and login runs on the UI thread. If init has not finished, the user gets a toast and a
	 * retry is arranged. If there is no adapter, only a toast is shown and the listener is not
	 * called.
	 */
	public void loginWithAutoInit(Activity activity, String platform, boolean isAutoInit) {
		JyLog.i("FusionSDK login");
        try {

        	FsInitParams fsInitParams = FsLocalSaveHelper.getInstance().getFsInitParams();
        	FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();

        	_adapter = AdapterManager.initAdapter(activity);
        	JyLog.i("FusionSDK login _adapter != null :" + (_adapter != null));
        	if (_adapter != null) {
        		_adapter.setAppActivity(activity);
        		if (_adapter.isSdkInitSucc()) {
					FsLocalSaveHelper.getInstance().setLoginPlatform(platform);
        			
		    		activity.runOnUiThread(new Runnable(){
		    			@Override
		    			public void run() {
                            // After a logout the adapter's switchLogin is used instead of a fresh
                            // login.
                            if(FsLocalSaveHelper.getInstance().isLogoutState()){
                                _adapter.switchLogin(activity, platform);
                            }else {
                                JyLog.i("FusionSDK login _adapter.login");
                                _adapter.login(activity, platform);
                            }
		    			}
		    		});

        		} else {
        			String serr_msg = "未完成初始化,不能登录.等待初始化完成.login failed, please init";
        			JyLog.e(serr_msg);
        			showErrorTip(activity, getResString(R.string.doing_init));

					// This records that init was awaited by a login, so onInitSuccess can replay
					// the login with the saved platform.
					this.waitForInitSucc(activity, fsInitParams, fsListener, isAutoInit);
        		}
        	} else {
        		String erroMessage = "Login Error: _adapter == null";
        		JyLog.e("_adapter == null");
    			showErrorTip(activity, erroMessage);
    		}
        }catch(Exception e){
        	JyLog.e("fusionlogin exception=" + e.getMessage(), e);
        	if(FsLocalSaveHelper.getInstance().isShowErrTip()) {
        		String erroMessage = "Login Fusion Sdk Error，" + e.getMessage();
        		showErrorTip(activity, erroMessage);
        	}
        }
	}
	
	/**
	 * Keeps repeated logins from starting more than one retry thread; it is cleared once the retry
	 * check finishes.
	 */
	private boolean isWait = false;
	/**
	 * The init-by-login flag is set even when isAutoInit is false, so a later onInitSuccess still
	 * replays the login. With isAutoInit, doInitSdk is run again after 6 s if the adapter still
	 * has not reported success.
	 */
	private void waitForInitSucc(final Activity activity, final FsInitParams fsInitParams, final FsListener fsListener, final boolean isAutoInit) {
		if(!isWait) {
			JyLog.i("FusisonSDK waitForInitSucc");
			FsLocalSaveHelper.getInstance().setIsInitSuccByLogin(true);
			if(isAutoInit) {
				isWait = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(6000);
							JyLog.i("FusisonSDK waitForInitSucc _adapter.isSdkInitSucc() = " + _adapter.isSdkInitSucc());
							if(!_adapter.isSdkInitSucc()) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										doInitSdk(activity, fsInitParams);
									}
								});
							}
							isWait = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	public void logout(final Activity activity) {
		JyLog.i("FusionSDK logout");
		if(_adapter != null) {
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					_adapter.logout(activity);
				}
			});
		}
	}

	@Override
	public void pay(final Activity activity, final FsPayParams fsPayParams, final GameRoleInfo gameRoleInfo) {
		JyLog.i("FusionSDK pay");
        try {
        	if(_adapter != null) {
        		String sIsSandbox = _adapter.getSdkParam("is_sandbox");
        		if(sIsSandbox != null && sIsSandbox.length() > 0 ){
        			try {
						fsPayParams.setIsSandbox(Integer.parseInt(sIsSandbox));
					}catch (NumberFormatException e){
						JyLog.w(e.getMessage(), e);
					}
        		}
        		this.fixGameName(activity, gameRoleInfo);
        		
        		// Pay params are saved before the pay flow starts on the UI thread.
        		FsLocalSaveHelper.getInstance().setFsPayParams(fsPayParams);
        		
        		// Pay management is set up before the platform pay and the third-party pay record
        		// are posted to the UI thread.
        		PayManagement.createManagement(activity);
	    		final String sdkName = FusionConfigHelper.getInstance().getSdkName();
	    		activity.runOnUiThread(new Runnable(){
	    			@Override
	    			public void run() {
	    				PayManagement.fusionSdkPay(activity, sdkName, fsPayParams, gameRoleInfo);
	    				ThirdComponentsUtil.getInstance().pay(activity, fsPayParams);
	    			}
	    		});
        	}
        }catch(Exception e){
        	JyLog.e("fusionpay exception=" + e.getMessage(), e);
        	if(FsLocalSaveHelper.getInstance().isShowErrTip()) {
        		String erroMessage = "Fusion Sdk Pay Error: " + e.getMessage();
        		showErrorTip(activity, erroMessage);
        	}
        }
	}

	/**
	 * Fills an empty or null game name with the app's label. The caller's GameRoleInfo object is
	 * changed in place.
	 */
	private void fixGameName(Activity activity, GameRoleInfo gameRoleInfo) {
		String gameName = gameRoleInfo.getGameName();
		if(gameName == null || gameName.length() == 0) {
			gameRoleInfo.setGameName(JyUtil.getAppName(activity, activity.getPackageName()));
		}
	}

	@Override
	public void exit(final Activity activity) {
		if(_adapter != null) {
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					_adapter.exit(activity);
				}
			});
		}
	}

	@Override
	public void setIsLandScape(boolean isLandScape) {
		if(_adapter != null) {
			_adapter.setIsLandScape(isLandScape);
		}
	}

	public void setFsOverseaListener(FsOverseaListener fsOverseaListener) {
		FsLocalSaveHelper.getInstance().setFsOverseaListener(fsOverseaListener);
	}

	@Override
	public boolean isShowExitDialog() {
		if(_adapter != null) {
			return _adapter.isShowExitDialog();
		}
		return false;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		if(_adapter != null) {
			return _adapter.isSupportMethod(methodName);
		}
		return false;
	}

	public FsLocalSaveHelper getLocalSave() {
		return FsLocalSaveHelper.getInstance();
	}

	@Override
	public String getSdkName() {
		if(_adapter != null) {
			return _adapter.getSdkName();
		}
		return null;
	}

	@Override
	public String callFunction(Activity activity, JyESupportFunctionName functionNameEnum, String callJson, IFusionsdkCallFunctionCallback fesdkCallFunctionCallback) {
		if(_adapter != null) {
			return _adapter.callFunction(activity, functionNameEnum, callJson, fesdkCallFunctionCallback);
		}
		return null;
	}

	@Override
	public String callFunction(final Activity activity, String functionName, String callJson) {
		if(_adapter != null) {
			return _adapter.callFunction(activity, functionName, callJson);
		}
		return null;
	}

	public boolean getIsCardVerify() {
		if(_adapter != null) {
			return _adapter.getIsCardVerify();
		}
		return false;
	}

	public int getCardVerifyAge() {
		if(_adapter != null) {
			return _adapter.getCardVerifyAge();
		}
		return 0;
	}

    public boolean getIsNotch() {
		return NotchUtil.getInstance().getIsNotch();
    }

	public String getFsExtInfo() {
		// Reads the extras config entry whose key is the description of FusionExtendListenerType
		// 2.
		return getExtrasConfig(FusionExtendListenerType.getDesc(2));
	}

	@Override
	public String getExtrasConfig(String key) {
		if(_adapter != null) {
			return _adapter.getExtrasConfig(key);
		}
		return null;
	}

	@Override
	public void submitGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {
		JyLog.i("FusionSDK submitGameRoleInfo, dataType = " + gameRoleInfo.getDataType());
    	try {
            if(_adapter != null) {
            	activity.runOnUiThread(new Runnable() {
                    public void run() {
                		fixGameName(activity, gameRoleInfo);
                        _adapter.submitGameRoleInfo(activity, gameRoleInfo);

						if (gameRoleInfo.getDataType() == 1) {
							ThirdSdkUtil.getInstance().statCreateRole(activity, gameRoleInfo);
						}else if(gameRoleInfo.getDataType() == 3){
							ThirdSdkUtil.getInstance().statLoginRole(activity, gameRoleInfo);
						}
						ThirdComponentsUtil.getInstance().submitGameRoleInfo(activity, gameRoleInfo);
					}
                });
            }
    	}catch(Exception e){
        	JyLog.e("fusionpay exception=" + e.getMessage(), e);
        }
	}

	@Override
	public void showFloatView(final Activity activity, final boolean isShow) {
		if(_adapter != null) {
			activity.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				_adapter.showFloatView(activity, isShow);
    			}
    		});
		}
	}

	@Override
	public boolean isShowUserCenter() {
		return _adapter != null && _adapter.isShowUserCenter();
	}

	@Override
	public void showUserCenter(final Activity activity, final boolean isShow) {
		if(_adapter != null) {
			activity.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				_adapter.showUserCenter(activity, isShow);
    			}
    		});
		}
	}

	/**
	 * Logs on every query, and false also covers the case where no adapter exists.
	 */
	public boolean isSdkInitSucc() {
		boolean isSucc = _adapter != null && _adapter.isSdkInitSucc();
		JyLog.i("isSdkInitSucc = " + String.valueOf(isSucc));
		return isSucc;
	}

	/**
	 * Acts only when a login was waiting for init. It clears the flag, waits about 0.5 s, then
	 * shows a tip and calls login again with the platform saved by the earlier attempt.
	 */
	public void onInitSuccess(final Activity activity){
		boolean isInitSuccByLogin = FsLocalSaveHelper.getInstance().isInitSuccByLogin();
		if(isInitSuccByLogin) {
			FsLocalSaveHelper.getInstance().setIsInitSuccByLogin(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showErrorTip(activity, getResString(R.string.init_finished_now_login));
								FsLocalSaveHelper.getInstance().setIsInitSuccByLogin(false);
								login(activity, FsLocalSaveHelper.getInstance().getLoginPlatform());
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void addLocalNotification(Activity activity, String title, String description, String triggerTime) {
		// Passes straight to the third-party components, with no adapter check.
		ThirdComponentsUtil.getInstance().addLocalNotification(activity, title, description, triggerTime);
	}

	@Deprecated
	@Override
	public boolean checkNeedLoginView() {
		// Kept for compatibility and reports whether the adapter shows its own login dialog.
		return _adapter != null && _adapter.isAdapterLoginDialog();
	}

	@Override
	public SDKUserInfo queryUserInfo() {
		SDKUserInfo sdkUserInfo = null;
		if(_adapter != null ){
			sdkUserInfo = _adapter.queryUserInfo();
		}
		return sdkUserInfo;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		JyLog.i("FusionSDK onRequestPermissionsResult requestCode = " + requestCode);
		// The cast requires the current adapter to be a BaseAdapter. Permission handling runs
		// before the superclass handler.
		FusionPermissionManagement2.onRequestPermissionsResult((BaseAdapter) _adapter, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
