/*
 * Builds a privacy-consent dialog in code when ConfigStore says one is needed, and otherwise
 * reports success at once. The layout is a 300 by 600 dp white column holding a title, a 100 dp
 * tall scrolling text area and a row of two 150 dp buttons. Agreeing records consent, closes the
 * dialog and calls success. Refusing calls error and then ends the process. One dialog is kept in
 * a static field, and a call made while it is showing replaces it.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bq4.sdk2.listener.InitListener;

public class PrivacyDialog {

	public static AlertDialog dialog;

	public static void showPrivacy(Context context, String privacy, InitListener callback) {

		if (ConfigStore.shouldShowPrivacy()) {

			LinearLayout ll_privact = new LinearLayout(context);
			ll_privact.setBackgroundColor(Color.WHITE);
			// dp2px converts dp to pixels, so the panel keeps the same physical size across screen
			// densities.
			ll_privact.setLayoutParams(new LinearLayout.LayoutParams(DpUtil.dp2px(context, 300), DpUtil.dp2px(context, 600)));
			ll_privact.setOrientation(LinearLayout.VERTICAL);
			ll_privact.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView tv_title = new TextView(context);
			tv_title.setWidth(DpUtil.dp2px(context, 300));
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setTextSize(14);
			tv_title.setText("隐私协议");
			tv_title.setHeight(DpUtil.dp2px(context, 40));
			tv_title.setTypeface(Typeface.DEFAULT_BOLD);
			tv_title.setTextColor(Color.BLACK);
			ll_privact.addView(tv_title);

			String text = privacy;
			// An empty or null privacy string falls back to the built-in consent text, which ends
			// with the two agreement titles.
			if (TextUtils.isEmpty(privacy)) {
				text = "在您使用我们服务前，请您务必审慎阅读充分理解游戏服务条款、隐私条款。" +
						"同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您的权利进行限制的条款、约定争议解决方式和司法管辖的条款。" +
						"如您已详细阅读并同意游戏服务条款、隐私条款、数据保护政策，请点击“同意”开始使用我们的服务。" +
						"如您拒绝，将无法进入游戏。\n" +
						"条款内容如下：\n" +
						"《用户协议》\n" +
						"《隐私政策》";
			}
			ScrollView scrollView = new ScrollView(context);
			TextView tv_privact = new TextView(context);
			tv_privact.setWidth(DpUtil.dp2px(context, 300));
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(DpUtil.dp2px(context, 300), DpUtil.dp2px(context, 100)));
			tv_privact.setGravity(Gravity.START);
			tv_privact.setPadding(10, 0, 10, 0);
			tv_privact.setTextSize(12);
			tv_privact.setText(text);
			// applyLinks runs after setText, so it works on the final text, whether given or built
			// in.
			LinkTextUtil.applyLinks(context, tv_privact);
			tv_privact.setTypeface(Typeface.DEFAULT_BOLD);
			tv_privact.setTextColor(Color.BLACK);
			tv_privact.setNestedScrollingEnabled(true);
			scrollView.addView(tv_privact);
			ll_privact.addView(scrollView);

			LinearLayout ll_button = new LinearLayout(context);
			ll_button.setLayoutParams(new LinearLayout.LayoutParams(DpUtil.dp2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
			ll_button.setOrientation(LinearLayout.HORIZONTAL);

			//拒绝
			TextView reject_button = new TextView(context);
			reject_button.setWidth(DpUtil.dp2px(context, 150));
			reject_button.setGravity(Gravity.CENTER);
			reject_button.setTextSize(14);
			reject_button.setText("拒绝");
			reject_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// error runs before System.exit(0), so the listener sees the refusal before
					// the process ends; a null callback goes straight to exit.
					if (callback != null) {
						callback.error();
					}
					System.exit(0);
				}
			});
			reject_button.setTextColor(Color.BLACK);
			reject_button.setHeight(DpUtil.dp2px(context, 40));


			//同意
			TextView agree_button = new TextView(context);
			agree_button.setWidth(DpUtil.dp2px(context, 150));
			agree_button.setGravity(Gravity.CENTER);
			agree_button.setTypeface(Typeface.DEFAULT_BOLD);
			agree_button.setTextColor(Color.BLACK);
			agree_button.setTextSize(14);
			agree_button.setHeight(DpUtil.dp2px(context, 40));
			agree_button.setText("同意");

			agree_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Consent is stored first, then the dialog closes, then success runs, so the
					// listener sees the agreement already saved.
					ConfigStore.setPrivacyAgreed();
					dismissPrivacy();
					if (callback != null) {
						callback.success();
					}
				}
			});

			ll_button.addView(reject_button);
			ll_button.addView(agree_button);

			ll_privact.addView(ll_button);

			// A dialog from an earlier call that is still showing is dismissed before the field is
			// overwritten.
			if (dialog != null) {
				dismissPrivacy();
			}
			dialog = new AlertDialog.Builder(context, ResourceIds.getStyleId("kyzhLoadingDialog"))
					.setView(ll_privact)
					.setCancelable(false)
					.create();
			dialog.show();
		} else {
			// When no dialog is needed, success is called right away on the caller's thread.
			if (callback != null) {
				callback.success();
			}
		}
	}

	public static void dismissPrivacy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
