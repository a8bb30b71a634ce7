/*
 * Manages the floating ball over the game: it attaches the ball through FloatManager, toggles the
 * PopDialogWebView panel on taps, and registers a shake sensor that turns the ball back on. All
 * state is held in static fields that every caller shares. isFloatShowing stops repeated shakes,
 * floatManager holds the current attachment, and firstLoad limits the hidden warm-up popup to the
 * first creation. closeFloat tears the ball down, and also the sensor when passed 0.
 * sendFloatState posts the allowed flag to the page in WebViewHelper's WebView.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.google.gson.JsonObject;

public class FloatBall {

	public static final String TAG = "KyzhFloat";
	public static boolean isFloatShowing;
	public static FloatManager floatManager;
	public static View.OnClickListener clickListener;
	public static boolean firstLoad = true;

	public static ShakeSensor shakeSensor;

	public static void showFloat(Activity context, boolean is_show) {
		// initFloat runs first, so when the ball is allowed its manager exists before
		// isFloatEnabled is read for the popup.
		initFloat(context);
		if (is_show) {
			PopDialogWebView.showPopupView(context, FloatView.obtain(context), isFloatEnabled());
		}
	}

	public static void initFloat(Activity context) {
		Logger.tag(TAG).debug("打开悬浮球: " + isFloatShowing + " ：是否允许" + ConfigStore.isFloatAllowed() + "  " + context);
		if (ConfigStore.isFloatAllowed()) {
			createFloat(context);
		}

		// The sensor is built once and kept across calls; only closeFloat(0) clears it, after
		// which the next initFloat builds a new one.
		if (shakeSensor == null) {
			shakeSensor = new ShakeSensor(context.getApplicationContext(), new AuthAction() {
				@Override
				public void run() {
					// A shake is ignored while KyzhWealActivity is the top activity, and also
					// while isFloatShowing is already true.
					if (KyzhSdk.getTopActivity() != null &&
							KyzhSdk.getTopActivity().getClass().getCanonicalName()
									.equals(KyzhWealActivity.class.getCanonicalName())) {
						return;
					}
					Logger.tag(TAG).debug("showFloatView: " + isFloatShowing);
					if (KyzhSdk.getTopActivity() != null && !isFloatShowing) {
						isFloatShowing = true;
						// The allowed flag is set before the recursive initFloat, so that call
						// reaches createFloat. The sensor already exists, so no second sensor is
						// made.
						ConfigStore.setFloatAllowed(true);
						initFloat(KyzhSdk.getTopActivity());
						ToastUtil.showMessage("摇一摇 显示悬浮球");
						sendFloatState();
					}
				}
			});
		}
	}

	public static void sendFloatState() {
		JsonObject message = new JsonObject();
		message.addProperty("action", "float");
		JsonObject data = new JsonObject();
		data.addProperty("show", ConfigStore.isFloatAllowed());
		message.add("data", data);
		// The message is sent as a javascript: call, for example
		// postMessage({"action":"float","data":{"show":true}}).
		String json = "javascript:postMessage(" + message.toString() + ")";
		Logger.tag("").info("postMessage: " + json);
		WebViewHelper.getWebView().evaluateJavascript(json,
				s -> Logger.tag("JavaScriptResult").info("JavaScriptResult: " + s));
	}

	public static void setClickListener(View.OnClickListener callBack) {
		Logger.tag(TAG).warn("xuanfuqiu setListener: ");
		clickListener = callBack;
	}

	public static void createFloat(final Activity activity) {
		isFloatShowing = true;
		// 创建FloatView
		FloatView floatView = FloatView.obtain(activity);
		floatView.setVisibility(View.VISIBLE);
		floatManager = new FloatManager(activity);
		floatManager.attach(floatView);

		// 设置监听器
		floatManager.setListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // BALL 点击
				// A getLittlePop value of 0 toggles the popup beside the ball; any other value
				// opens KyzhWealActivity instead. The external clickListener runs after either
				// branch.
				if (AppConfig.config.getLittlePop() == 0) {
					if (PopDialogWebView.isPopupShowing()) {
						PopDialogWebView.dismissPopupWindow();
					} else {
						PopDialogWebView.showPopupView(activity, floatView, isFloatEnabled());
					}
				} else {
					KyzhWealActivity.startWithBall(activity, null);
				}

				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}

		}, new EmptyListener() {
			@Override
			public void notice() {
				Logger.tag(TAG).warn("xuanfuqiu g: ");
				floatManager.update();
			}
		});

		// 首次创建弹窗
		if (firstLoad) {
			firstLoad = false;
			PopDialogWebView.showPopupView(activity, floatView, isFloatEnabled());
			if (KyzhSdk.getHandler() != null) {
				KyzhSdk.getHandler().postDelayed(() -> {
					if (PopDialogWebView.getPopView() != null) {
						PopDialogWebView.getPopView().setAlpha(0f);
					}
				}, 1);
				KyzhSdk.getHandler().postDelayed(() -> {
					PopDialogWebView.dismissPopupWindow();
					if (PopDialogWebView.getPopView() != null) {
						PopDialogWebView.getPopView().setAlpha(1.0f);
					}
				}, 1000);
			}
			Logger.tag(TAG).debug("WebView 首次加载");
		}
	}

	// 0 时同时释放摇一摇监听
	public static void closeFloat(int is_button) {
		Logger.tag(TAG).debug("关闭悬浮球: " + is_button);
		isFloatShowing = false;
		if (floatManager != null) {
			// The manager is released and nulled only while attached; an unattached manager stays
			// referenced.
			if (floatManager.isAttached()) {
				floatManager.detach();
				floatManager.release();
				floatManager = null;
				Logger.tag(TAG).debug("释放 mFloatManager ");
			}
		}
		// Any value other than 0 keeps the shake sensor, so a later shake can bring the ball back.
		if (is_button == 0) {
			if (shakeSensor != null) {
				shakeSensor.stop();
				shakeSensor = null;
			}
		}
	}

	// 悬浮球 是否正常显示
	public static boolean isFloatEnabled() {
		// With no manager the ball counts as normally displayed, so true is returned.
		if (floatManager != null) {
			return floatManager.isDisplayNormal();
		} else {
			Logger.tag(TAG).warn("mFloatManager is null");
			return true;
		}
	}

}
