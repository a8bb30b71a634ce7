/*
 * Shows a modal confirm-style dialog built from an inflated layout. A Builder collects the title,
 * content, button labels and click listeners, and build creates the dialog object. show inflates
 * the view, binds text and click handlers and creates a non-cancelable AlertDialog, and dismiss
 * closes it. Layout, view and style ids are looked up by name through ResourceIds each time show
 * runs.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog {
	public Context context;
	public String title;
	public String content;
	public String cancelText;
	public String confirmText;
	public AlertDialog dialog;

	public ClickListener cancelListener;
	public ClickListener confirmListener;

	public LoadingDialog(Context context, Builder builder) {
		this.context = context;
		this.title = builder.title;
		this.content = builder.content;
		this.cancelText = builder.cancelText;
		this.confirmText = builder.confirmText;
		this.cancelListener = builder.cancelListener;
		this.confirmListener = builder.confirmListener;
	}
	public static class Builder {
		public Context context;
		public String title;
		public String content;
		/**
		 * These labels apply whenever the matching setters are not called.
		 */
		public String cancelText = "取消";
		public String confirmText = "确定";

		public ClickListener cancelListener;
		public ClickListener confirmListener;
		public Builder() {
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setCancelText(String cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder setConfirmText(String confirmText) {
			this.confirmText = confirmText;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setConfirmListener(ClickListener listener) {
			confirmListener = listener;
			return this;
		}

		public Builder setCancelListener(ClickListener listener) {
			cancelListener = listener;
			return this;
		}
		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		/**
		 * The dialog uses the context passed here; the context field that setContext fills on the
		 * builder is not copied.
		 */
		public LoadingDialog build(Context context) {
			return new LoadingDialog(context, this);
		}
	}

	public void dismiss() {
		// The reference is cleared only when a showing dialog is dismissed, so a dialog that was
		// created but is no longer showing keeps its reference.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public void show() {
		View view = View.inflate(context, ResourceIds.getLayoutId("kyzh_dialog_quick"), null);
		TextView tvContent = view.findViewById(ResourceIds.getViewId("tvContent"));
		TextView tvCancel = view.findViewById(ResourceIds.getViewId("tv2"));
		TextView tvConfirm = view.findViewById(ResourceIds.getViewId("tv3"));
		TextView tvTitle = view.findViewById(ResourceIds.getViewId("title"));
		// Hides the title view when the title is null or empty.
		DpUtil.setVisible(!TextUtils.isEmpty(title), tvTitle);
		tvTitle.setText(title);

		tvConfirm.setText(confirmText);
		tvCancel.setText(cancelText);
		tvContent.setText(content);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the button just dismisses. With a listener, closing is left to
				// that listener, which receives the AlertDialog rather than this wrapper.
				if (cancelListener == null) {
					dismiss();
				} else {
					// dialog is read at click time, by which point show has already assigned it.
					cancelListener.click(dialog);
				}
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener == null) {
					dismiss();
				} else {
					confirmListener.click(dialog);
				}
			}
		});

		// setCancelable(false) stops the back key and outside touches from closing it, so the
		// buttons are the only way out. Each call to show creates a fresh AlertDialog and
		// overwrites the previous reference.
		dialog = new AlertDialog.Builder(this.context, ResourceIds.getStyleId("kyzhLoadingDialog")).setView(view).setCancelable(false).create();
		dialog.show();
	}
	public interface ClickListener {
		void click(AlertDialog dialog);
	}
}
