/*
 * Hosts the game screen and drives startup. onCreate prepares a fullscreen window and forces a
 * zh-CN locale. It also hands this instance to JSBridge and PhpStatUtil and sets up the log
 * dialog. onPrivacyConfirm shows the splash screens and records whether the build is debuggable.
 * It then starts checkApkUpdate, which loads /assets/config.ini and lets AutoUpdateAPK decide
 * whether to start the engine, exit or finish. initEngine builds the GameEngine plugin with a
 * RuntimeProxy, chooses the game URL and installs the engine view; isEngineLoad then gates the
 * plugin's pause, resume and destroy calls. Lifecycle, result, permission, intent, configuration
 * and state-save callbacks are forwarded to the FusionSDK singleton.
 */
package w1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

public class MainActivity extends Activity {
	/**
	 * When true, showLogDialog shows the dialog whatever isShow is passed. checkLogDialog sets it
	 * from the is_show_log_dialog manifest meta-data.
	 */
	public static boolean isDefaultShowLogDialog = false;

	/**
	 * Three states: null until syncIsDebug first runs, then the app's FLAG_DEBUGGABLE bit;
	 * isDebug() treats null as false.
	 */
	private static Boolean isDebug;

	/**
	 * Request code passed to settingNetwork; onActivityResult matches it to rerun the update check
	 * after the user returns from network settings.
	 */
	public static final int AR_CHECK_UPDATE = 1;

	/**
	 * Static handle to the current activity. restart uses it, and it is passed to FusionSDK
	 * lifecycle calls; onCreate and onPrivacyConfirm both assign it.
	 */
	public static MainActivity s_oActivityInstance;
	/**
	 * Both plugin and proxy are created only in initEngine and stay null until then, which is why
	 * isEngineLoad guards every use of mPlugin.
	 */
	private IPlugin mPlugin = null;
	private IPluginRuntimeProxy mProxy = null;
	/**
	 * 启动界面
	 */
	public static SplashDialog mSplashDialog;

	/**
	 * Set only after initEngine has installed the engine view; onPause, onResume and onDestroy
	 * check it before touching mPlugin.
	 */
	boolean isEngineLoad = false;
	boolean isExit = false;

	/**
	 * Sets both the JVM default locale and the resources' configuration to the given language and
	 * country, so later string lookups resolve in that locale, e.g. ("zh", "CN") gives zh_CN.
	 */
	private void setAppLocale(Context context, String lang, String country) {
		// 创建一个新的 Locale 对象
		Locale newLocale = new Locale(lang, country);
		// 设置默认的 Locale
		Locale.setDefault(newLocale);
		// 获取应用程序的配置
		Configuration configuration = context.getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 对于 Android 7.0 及以上版本
			configuration.setLocale(newLocale);
			context.createConfigurationContext(configuration);
		} else {
			// 对于 Android 7.0 以下版本
			configuration.setLocale(newLocale);
		}
		// 更新配置
		context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
	}

	/**
	 * Window features must be requested before any content view is set, so the title and
	 * fullscreen settings come first; the engine view is only set much later in initEngine.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Every later resource lookup in this process resolves against Simplified Chinese.
		setAppLocale(this, "zh", "CN");
		// Static references are published before anything can call back into them: PhpStatUtil
		// needs its activity before act2Reg or checkIsFinished can run.
		JSBridge.mMainActivity = this;
		PhpStatUtil.init(this);
		s_oActivityInstance = this;		
		FunsionSdkUtils.initCreate(this);
		checkLogDialog();
		checkIsOsFileExist();
		// Reads the game URL that an earlier showTempLoginImage call saved, to pick the splash
		// login image. The method returns at once unless config property isShowLoginImage is "1".
		showTempLoginImage(JyUtil.getSharedPreferences(this,"showTempLoginImage_gameUrl"));
	}

	/**
	 * Only logs a warning when the x86 engine library is missing from the package; startup
	 * continues either way.
	 */
	private void checkIsOsFileExist() {
		String[] strings = new String[]{"x86/liblayaair.so"};
		if(!GameUtils.checkIsOsFileExist(getApplication(),strings)){
			JyLog.e("本游戏需要x86库,否则模拟器无法运行,请检查!");
		}
	}

	//初始化日志窗口
	public void checkLogDialog() {
		// Initialises the log dialog, then reads the is_show_log_dialog boolean from this
		// package's manifest meta-data. A true value switches isDefaultShowLogDialog on; a false
		// one leaves it unchanged.
		try {
			LogDialog.init(this);
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData.getBoolean("is_show_log_dialog"))
				isDefaultShowLogDialog = true;
			JyLog.i("---------isDefaultShowLogDialog = " + isDefaultShowLogDialog);
			if (isDefaultShowLogDialog)
				showLogDialog(true, "日志记录");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	//显示或者取消日志窗口
	public void showLogDialog(boolean isShow, String message) {
		// Shows when either the caller asks or the manifest default is on, so with the default on
		// a call with false still shows the dialog.
		LogDialog.showLogDialog(isShow || isDefaultShowLogDialog, message);
	}


	/**
	 * Runs after privacy consent. It shows the splash screens, records debuggability and enters
	 * immersive mode. It then starts the update check, which can lead to initEngine.
	 */
	public void onPrivacyConfirm() {
		// 调起启动页
		showSdkSplash();
		// The Splash style is looked up by name at runtime through the resource helper and used as
		// the dialog theme.
		int resourceId = CustomResourceMgmt.getInstance(this).getIdentifier("Splash", "style");
		mSplashDialog = new SplashDialog(this, resourceId);
		mSplashDialog.showSplash();
		if(isDefaultShowLogDialog){
			showLogDialog(true,"");
		}
		s_oActivityInstance = this;
		// isDebug() reports false until this runs; initEngine relies on it when choosing
		// apprelease.html as the entry page.
		syncIsDebug(getApplicationContext());
		hideVirtualButton();
		checkApkUpdate(this);
	}

	/**
	 * Records notch information through GameUtils.putNotchInfo. On Android P and later the data
	 * arrives through an insets listener. "is" is written false first, then set true with one rect
	 * and one inset entry per cutout rectangle, numbered from 1, so two cutouts give rect1,
	 * inset1, rect2, inset2. Older versions use GameUtils' own detection for "is" and "size".
	 */
	private void checkNotch() {
		//设置当页面延伸到刘海区时，页面内容完全显示出来
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					int i = 0;
					GameUtils.putNotchInfo("is", false);
					if (insets.getDisplayCutout() == null) {
						Log.e("TAG", "cutout==null, is not notch screen");
						return insets;
					} else {
						List<Rect> rects = insets.getDisplayCutout().getBoundingRects();
						if (rects == null || rects.size() == 0) {
							Log.e("TAG", "rects==null || rects.size()==0, is not notch screen");
						} else {
							Log.e("TAG", "rect size:" + rects.size());
							GameUtils.putNotchInfo("is", true);
							for (Rect rect : rects) {
								i++;
								// flattenToString writes the rectangle as four space-separated
								// numbers: left, top, right, bottom.
								GameUtils.putNotchInfo("rect" + i, rect.flattenToString());
								// The inset entry lists the safe insets in top, bottom, left,
								// right order; every numbered entry repeats the same four values.
								GameUtils.putNotchInfo("inset" + i, insets.getDisplayCutout().getSafeInsetTop() + " " + insets.getDisplayCutout().getSafeInsetBottom() + " " + insets.getDisplayCutout().getSafeInsetLeft() + " " + insets.getDisplayCutout().getSafeInsetRight());
								Log.e("TAG", "cutout.getSafeInsetTop():" + insets.getDisplayCutout().getSafeInsetTop() + ", cutout.getSafeInsetBottom():" + insets.getDisplayCutout().getSafeInsetBottom()
										+ ", cutout.getSafeInsetLeft():" + insets.getDisplayCutout().getSafeInsetLeft() + ", cutout.getSafeInsetRight():" + insets.getDisplayCutout().getSafeInsetRight() + ", cutout.rects:" + rect);
							}

						}
						// Returning the insets unchanged keeps normal inset dispatch to the view
						// tree.
						return insets;
					}
				}
			});
		} else {
			GameUtils.putNotchInfo("is", GameUtils.isNotch());
			GameUtils.putNotchInfo("size", GameUtils.getNotchValue());
		}
	}


	/**
	 * On Android P and later, lets the window draw into the short-edge cutout area; on older
	 * versions nothing changes.
	 */
	public void setNotch(Activity activity) {
		Log.d("oblelio appActivity","**setNotch  SDK_INT = " + Build.VERSION.SDK_INT);
		//设置当页面延伸到刘海区时，页面内容完全显示出来
		// Android P 及以上使用刘海屏适配
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Precondition: API 28 or later, since the field is written without a version check.
	 */
	public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
		layoutParams.layoutInDisplayCutoutMode = mode;
	}

	/**
	 * getIdentifier returns 0 when no drawable named game_splash_1 is packaged, so
	 * SdkSplashActivity is launched only when that image exists.
	 */
	private void showSdkSplash() {
		int resourceId = getResources().getIdentifier("game_splash_1", "drawable", getPackageName());
		if (resourceId == 0)
			return;
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, SdkSplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 检测本地是否有缓存资源
	 */
	private void checkIsLocalCache() {
		boolean isHas = false;
		if (!TextUtils.isEmpty(AutoUpdateAPK.getProperty("cdnurl"))) {
			String gameUrl;
			gameUrl = AutoUpdateAPK.getProperty("cdnurl").replace("http://", "").replace("https://", "");
			if (gameUrl.endsWith("/")) {
				gameUrl = gameUrl.substring(0, gameUrl.length() - 1);
			}
			gameUrl = gameUrl.replace("/", "_");
			List<String> listStrings = GameUtils.findFilesInAssets("cache", gameUrl);
			if (!listStrings.isEmpty()) {
				isHas = true;
			}
		}
		if (isHas) {
			Toast.makeText(this, "初始化资源成功。", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "初始化资源成功.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * When config.ini defines CMD_LOG_SERVER_IP, two globals are injected into the engine's
	 * JavaScript context, with the IP placed between single quotes. initEngine calls this after
	 * game_plugin_init.
	 */
	private void initConfigIni() {
		// 服务器日志
		String cmdServerIp = config.GetInstance().getProperty("CMD_LOG_SERVER_IP");
		if (!TextUtils.isEmpty(cmdServerIp)) {
			ConchJNI.RunJS("window['isAutoLocalServer']=true");
			ConchJNI.RunJS("window['CMD_LOG_SERVER_IP']='" + cmdServerIp + "'");
		}
	}

	/**
	 * 设置启动图为动态显示版本指定图片
	 *
	 * @param loginGameUrl
	 */
	private void showTempLoginImage(String loginGameUrl) {
		// Acts only when config property isShowLoginImage is exactly "1". An empty URL hides the
		// splash image. Otherwise the URL is saved for later launches and the image path is built
		// from the text before "/bin". For example, x/bin/index.html gives
		// x/bin/res/ui/platform/<tag>/login.jpg, with x/bin/res/ui/platform/default/login.jpg as
		// the fallback.
		String isShowLoginImage = config.GetInstance().getProperty("isShowLoginImage");
		if (isShowLoginImage == null || !isShowLoginImage.equals("1"))
			return;
		if(loginGameUrl.equals("")){
			mSplashDialog.mImageView.setVisibility(View.GONE);
		   return;
		}
		//保存loginGameUrl地址到sharedPreferences中，供后面连续多次启动使用
		JyUtil.setSharedPreferences(this,"showTempLoginImage_gameUrl",loginGameUrl);
		String     loginGameImage;
		String     loginDefaultGameImage;
		try {
			// If "/bin" is absent, indexOf returns -1 and substring throws; the catch below then
			// skips showing the image.
			String prefix = loginGameUrl.substring(0, loginGameUrl.indexOf("/bin"));
			String sdkType = FusionConfigHelper.getInstance().getPlatformTag(s_oActivityInstance);
			// Without a platform tag, the qudaoceshi folder name is used in the image path.
			if (sdkType == null) {
				sdkType = "qudaoceshi";
			}
			//动态下载的服务器图片地址
			loginGameImage = (prefix + "/bin/res/ui/platform/" + sdkType + "/login.jpg");
			//当出错时使用的默认图片
			loginDefaultGameImage = (prefix + "/bin/res/ui/platform/default/login.jpg");
			mSplashDialog.showLoginImage(loginGameImage, loginDefaultGameImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry page: debug builds, or a cdnurl entry in GameUtils.layaKeyValue that is not the empty
	 * string, load cdnurl + optional "ver" + apprelease.html. Otherwise the page is cdnurl +
	 * optional "ver" + htmlname. A non-empty testGameUrl overrides both.
	 */
	public void initEngine() {
		// With fullscreen set to "true", content extends into the cutout area and notch data is
		// collected for the game.
		if (AutoUpdateAPK.getProperty("fullscreen").equals("true")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
			}
			checkNotch();
		}
		PhpStatUtil.act2Reg("start_loadjs");
		mProxy = new RuntimeProxy(MainActivity.this);
		mPlugin = new GameEngine(MainActivity.this);
		// 设置运行时代理
		mPlugin.game_plugin_set_runtime_proxy(mProxy);
		mPlugin.game_plugin_set_option("localize", "false");
		// enableselfver "true" puts "ver" before the page name, e.g. cdnurl + "ver" +
		// "apprelease.html".
		String htmlUrl = (AutoUpdateAPK.getProperty("enableselfver").equals("true")) ? "ver" : "";
		if (!"".equals(GameUtils.layaKeyValue.get("cdnurl"))) {
			String cdnUrl = AutoUpdateAPK.getProperty("cdnurl");
		}
		String gameUrl = "";
		if (isDebug() || !"".equals(GameUtils.layaKeyValue.get("cdnurl"))) {
			gameUrl = AutoUpdateAPK.getProperty("cdnurl") + htmlUrl + "apprelease.html";
		} else {
			gameUrl = AutoUpdateAPK.getProperty("cdnurl") + htmlUrl + AutoUpdateAPK.getProperty("htmlname");
		}
		String testUrl = config.GetInstance().getProperty("testGameUrl");
		String testCdnUrl = config.GetInstance().getProperty("testCdnUrl");
		if (TextUtils.isEmpty(testUrl)) {
			mPlugin.game_plugin_set_option("gameUrl", gameUrl);
		} else {
			mPlugin.game_plugin_set_option("gameUrl", testUrl);
			gameUrl = testUrl;
		}
		// testCdnUrl replaces the stored cdnurl only after gameUrl has been built. It therefore
		// changes what later readers such as checkIsLocalCache see, not the URL chosen above.
		if (!TextUtils.isEmpty(testCdnUrl)) {
			AutoUpdateAPK.setProperty("cdnurl", config.GetInstance().getProperty("testCdnUrl"));
		}
		// 初始化引擎
		mPlugin.game_plugin_init(5);
		// The engine view becomes the activity content; isEngineLoad is set right after, enabling
		// the lifecycle calls into mPlugin.
		setContentView(mPlugin.game_plugin_get_view());
		isEngineLoad = true;
		checkForceUpdateDcc();
		//检测本地是否有缓存资源
		checkIsLocalCache();
		initConfigIni();
		// Passes the URL actually loaded, so the saved login-image URL follows any testGameUrl
		// override.
		showTempLoginImage(gameUrl);
	}

	/**
	 * Returns true without checking when m_bCheckNetwork is off. Otherwise it requires an active
	 * network that is both available and connected.
	 */
	public boolean isOpenNetwork(Context context) {
		if (!config.GetInstance().m_bCheckNetwork) {
			return true;
		}
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return !(connManager.getActiveNetworkInfo() == null || !connManager.getActiveNetworkInfo().isAvailable() || !connManager.getActiveNetworkInfo().isConnected());
	}

	/**
	 * The dialog cannot be closed by tapping outside it. "Yes" opens wireless settings for a
	 * result with requestCode, so onActivityResult can retry; "No" finishes the activity.
	 */
	public void settingNetwork(final Context context, final int requestCode) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("连接失败，请检查网络").setMessage("是否对网络进行设置?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				try {
					// 判断手机系统的版本即API大于10 就是3.0或以上版本
					if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
						intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					((Activity) context).startActivityForResult(intent, requestCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				((Activity) context).finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * With a network, AutoUpdateAPK performs the check and passes its result code to callback.
	 * Without one, the network dialog is shown and callback is not invoked.
	 */
	public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
		// 1. 网络判断
		if (isOpenNetwork(context)) {
			Log.e("0", "==============Java流程 checkApkUpdate");
			// 2. 新版本判断
			new AutoUpdateAPK(context, new ValueCallback<Integer>() {
				@Override
				public void onReceiveValue(Integer value) {
					Log.e("", ">>>>>>>>>>>>>>>>>>");
					callback.onReceiveValue(value);
				}
			});
		} else {
			settingNetwork(context, AR_CHECK_UPDATE);
		}
	}

	/**
	 * Loads config.ini from the APK assets into the config singleton and logs the activation stat
	 * before the check starts. The result then picks the next step: 1 starts the engine, 3 exits
	 * the process, 99 leaves the activity as is, and any other value finishes it.
	 */
	public void checkApkUpdate(final Context context) {
		InputStream ini = getClass().getResourceAsStream("/assets/config.ini");
		config.GetInstance().init(ini);
		PhpStatUtil.act2Reg("activation");
		checkApkUpdate(context, new ValueCallback<Integer>() {
			@Override
			public void onReceiveValue(Integer result) {
				if (result == 1) {
					initEngine();
				} else if (result == 3) {
					System.exit(0);
				} else if (result == 99) {
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies immersive mode each time the window regains focus, since the system bars can
		// reappear after another window took focus.
		if (hasFocus) {
			hideVirtualButton();
		}
	}

	protected void hideVirtualButton() {
		// IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only AR_CHECK_UPDATE is handled here, rerunning the full update check including the
		// config reload; every result also goes to FusionSDK.
		switch (requestCode) {
			case AR_CHECK_UPDATE:
				checkApkUpdate(this);
				break;
		}
		FusionSDK.getInstance().onActivityResult(s_oActivityInstance, requestCode, resultCode, data);
	}

	protected void onPause() {
		super.onPause();
		// mPlugin is null before initEngine, hence the isEngineLoad check here and in onResume and
		// onDestroy.
		if (isEngineLoad)
			mPlugin.game_plugin_onPause();
		FusionSDK.getInstance().onPause(s_oActivityInstance);
	}

	protected void onResume() {
		super.onResume();
		hideVirtualButton();
		FusionSDK.getInstance().onResume(s_oActivityInstance);
		if (isEngineLoad)
			mPlugin.game_plugin_onResume();
	}

	protected void onRestart() {
		super.onRestart();
		FusionSDK.getInstance().onRestart(s_oActivityInstance);
	}

	protected void onStart() {
		super.onStart();
		FusionSDK.getInstance().onStart(s_oActivityInstance);
	}

	protected void onStop() {
		super.onStop();
		FusionSDK.getInstance().onStop(s_oActivityInstance);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FusionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onDestroy() {
		super.onDestroy();
		// 引擎
		if (isEngineLoad)
			mPlugin.game_plugin_onDestory();
		FusionSDK.getInstance().onDestroy(s_oActivityInstance);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FusionSDK.getInstance().onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FusionSDK.getInstance().onConfigurationChanged(newConfig);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FusionSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to the SDK exit flow instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FunsionSdkUtils.exitSDK();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static boolean isDebug() {
		return isDebug == null ? false : isDebug;
	}

	/**
	 * Computes the debuggable flag once per process; later calls return immediately, so the debug
	 * toast and the SDK check run at most once.
	 */
	public static void syncIsDebug(Context context) {
		if (isDebug == null) {
			isDebug = context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			if (isDebug) {
				String toastTips = "此为debuggable模式,请勿用于上线";
				Toast.makeText(context, toastTips, Toast.LENGTH_LONG).show();
			}
			FunsionSdkUtils.isUseFusionSdk();// SDK 集成判断
		}
	}

	public static void openExitDialog() {
	}

	/**
	 * Requires s_oActivityInstance to be set. Starts a fresh MainActivity in a new task, then
	 * kills the current process, so static state such as isDebug is rebuilt from scratch.
	 */
	public static void restart() {
		Intent i = new Intent(MainActivity.s_oActivityInstance, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainActivity.s_oActivityInstance.startActivity(i);
		Process.killProcess(Process.myPid());
	}

	private void checkForceUpdateDcc() {
	}

	/**
	 * Reads the config singleton that checkApkUpdate fills from config.ini.
	 */
	public static String getProperty(String key) {
		return config.GetInstance().getProperty(key);
	}
}
