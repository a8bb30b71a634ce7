/*
 * Shows a notice page from a URL in a non-cancelable dialog. The callback runs once the confirm
 * button is tapped, or at once when the URL is empty. Each call creates a WebView, attaches it
 * through WebViewUtils, and recycles it in the dialog's dismiss listener. A checkbox lets the user
 * store today's date in SharedPreferences. isFirstStartToday compares that stored date with the
 * current one and can also write it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bq4.sdk2.listener.EmptyListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeDialog {

	public static AlertDialog dialog;

	public static void showNotice(Activity context, String url, EmptyListener callback) {
		Logger.tag("GongGaoDialog").info("公告的url：" + url);
		// An empty or null URL skips the dialog entirely, but the flow still continues through the
		// callback.
		if (TextUtils.isEmpty(url)) {
			callback.notice();
			return;
		}
		View view = View.inflate(context.getApplicationContext(), ResourceIds.getLayoutId("kyzh_dialog_gonggao"), null);
		FrameLayout layout = view.findViewById(ResourceIds.getViewId("webView"));
		WebView webView = WebViewUtils.createWebView(context);
		WebViewUtils.attachToActivity(context, webView);
		layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView ok = view.findViewById(ResourceIds.getViewId("tv3"));
		TextView tvTitle = view.findViewById(ResourceIds.getViewId("title"));
		CheckBox cb = view.findViewById(ResourceIds.getViewId("cbTips"));
		TextView tvTips = view.findViewById(ResourceIds.getViewId("tvTips"));

		ButtonStyle.applyButtonStyle(ok);

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		tvTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tip text flips the checkbox, just as tapping the box itself does.
				cb.setChecked(!cb.isChecked());
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = cb.isChecked();
				// Only a checked box saves today's date. Later calls with isSave false compare
				// against that saved value and return false for the rest of the day.
				if (checked) {
					isFirstStartToday(context, true);
				}
				// The dialog is dismissed before the callback, so the next step starts with the
				// WebView already recycled.
				dismissNotice();
				callback.notice();
			}
		});

		WebSettings webSettings = webView.getSettings();
		//让WebView能够执行javaScript
		webSettings.setJavaScriptEnabled(true);
		//让JavaScript可以自动打开windows
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置缩放工具
		webSettings.setBuiltInZoomControls(true);
		//允许WebView访问文件
		webSettings.setAllowFileAccess(true);
		// HTTPS pages load no HTTP resources.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An empty title leaves the title view showing whatever the layout set.
				if (!TextUtils.isEmpty(title)) {
					tvTitle.setText(title);
				}
				Logger.tag("").warn("onReceivedTitle: " + title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return super.shouldOverrideUrlLoading(view, request);
			}
		});

		webView.loadUrl(url);


		dialog = new AlertDialog.Builder(context, ResourceIds.getStyleId("kyzhPactDialog"))
				.setView(view)
				.setCancelable(false)
				.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Recycling here frees the per-call WebView whenever the dialog closes, whichever
				// way it closes.
				WebViewUtils.recycleWebView(context, webView, null);
			}
		});
		dialog.show();
	}


	public static void dismissNotice() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 判断当天是否第一次启动
	 *
	 * @param isSave 是否保存执行此次方法时的日期
	 */
	public static boolean isFirstStartToday(Context context, Boolean isSave) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("KYZH_TODAY_FIRST_START_APP", Context.MODE_PRIVATE);
			// A missing key falls back to a fixed past date, so a first run counts as a new day.
			String startAppTime = sharedPreferences.getString("startAppTime", "2023-02-01");
			// The date is formatted in the device's default time zone, so "today" follows the
			// local calendar day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String today = dateFormat.format(new Date());
			// With isSave true, a new day writes today's date synchronously through commit and
			// returns true; the same day falls through to false. With isSave false nothing is
			// written, and only the comparison decides.
			if (isSave) {
				if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(startAppTime)) {
					if (!(startAppTime.equals(today))) {

						//保存当天日期
						sharedPreferences.edit().putString("startAppTime", today).commit();
						return true;
					}
				}
			} else {
				if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(startAppTime)) {

					if (!(startAppTime.equals(today))) {

						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, for example from the preferences lookup, is treated as a first start
			// today.
			return true;
		}
		return false;
	}

}
