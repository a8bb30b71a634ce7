/*
 * Manages one shared popup that shows the SDK web view over a game activity, plus a flow that
 * downloads and installs an APK. All popup state lives in static fields. showPopupView rebuilds
 * the popup and its inflated layout whenever the activity changes or either is missing, attaching
 * the WebViewHelper web view to that layout. It then places the popup below the anchor and reloads
 * the page, and release clears the same fields. The download path runs from showInstallDialog or
 * showDownloadDialog into downloadBoxApk, which shows progress from HttpClient messages and calls
 * installApk when finished; canInstallUnknownApps checks the install permission from Android O on.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bq4.sdk2.floatview.FloatView;

import java.io.File;

/**
 * 游戏Activity弹出框
 */
public final class PopDialogWebView {

    public static final String TAG = "PopDialogWebView";
    /**
     * Only one popup exists at a time; it is reused while the same activity calls showPopupView
     * and rebuilt for a different one.
     */
    public static PopupWindow popupWindow = null;
    /**
     * The activity the current popup was built for. It is read by the dismiss listener and by
     * isPopupShowing, and cleared by release.
     */
    public static Activity activity = null;
    /**
     * The inflated layout that holds the web view container; its context must match activity, or
     * it is rebuilt.
     */
    public static View popView = null;

    /**
     * isCustom chooses the horizontal position: true puts the popup at x 0, false at the screen
     * width. The floating view is dimmed to 0.8 alpha here and set back to 1 when the popup is
     * dismissed.
     */
    public static void showPopupView(Activity activity, View anchor, boolean isCustom) {
        FloatView.obtain(activity).setAlpha(0.8f);
        //1.确定弹出框的视图
        PopDialogWebView.activity = activity;
        // Reuse happens only when both popView and the window's content belong to this activity;
        // if either is missing or belongs to another activity, everything is rebuilt.
        if (popView == null || popView.getContext() != activity
                || popupWindow == null || popupWindow.getContentView().getContext() != activity) {
            Logger.withTag(TAG).verbose("PopDialogWebView 视图创建 build");

            //释放视图
            if (popView != null) {
                // The web view is detached from the old layout first so it can be attached to the
                // new one below, because an Android view can have only one parent.
                WebViewHelper.detachWebView();
                popView = null;
                Logger.withTag(TAG).verbose("popView 视图释放 build");
            }
            // The layout and the "pop_content" container id are resolved by name at runtime
            // through ResourceIds.
            popView = View.inflate(activity, ResourceIds.getLayoutId("kyzh_pop_float_webview"), null);

            // The activity is handed to WebViewHelper before the web view is placed in the
            // container, wrap_content in both directions.
            WebViewHelper.attachActivity(activity);
            WebViewHelper.attachToGroup(popView.findViewById(ResourceIds.getViewId("pop_content")), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (popupWindow != null) {
                // The old window only loses its content view here; it is not dismissed.
                popupWindow.setContentView(null);
                popupWindow = null;
                Logger.withTag(TAG).verbose("window 视图释放 build");
            }

            //创建弹出框对象
            popupWindow = new PopupWindow(activity);
            //这是popupWindow 的宽高
            int windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow.setWidth(windowWidth);
            popupWindow.setHeight(windowHeight);


            //设置背景颜色
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a non-null background, outside touch enabled and focus set below, a tap outside
            // the popup dismisses it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            //设置显示内容
            popupWindow.setContentView(popView);

            // Being focusable lets the popup take key events, so the back key dismisses it.
            popupWindow.setFocusable(true);
            //添加关闭监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Logger.withTag(TAG).verbose("dismiss Pop Window");
                    // Restores the floating view's full opacity and clears the web view's back
                    // history, so the next opening does not navigate back into earlier pages.
                    FloatView.obtain(PopDialogWebView.activity).setAlpha(1f);
                    WebViewHelper.getWebView().clearHistory();
                }
            });
        }

        //2.设置要弹出的位置
        //相对于原来按钮的偏移量
        int offsetX = DpUtil.getScreenWidth();
        int offsetY = DpUtil.getScreenHeight();
        // These -2 starting values are overwritten in both branches below before they are used.
        int x = -2;
        int y = -2;
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        // y starts at the anchor's top on screen and is moved down by its measured height, so the
        // popup's top sits just below the anchor: an anchor at y 300 with height 120 puts the
        // popup at y 420. Both orientation branches compute the same y; only the log text differs.
        y = location[1];
        if (isCustom) {
            x = 0;
            if (OrientationUtils.isLandscape(activity)) {
                y += anchor.getMeasuredHeight();
                Logger.withTag("").debug("run:  left land  x:" + x + "  y:" + y);
            } else {
                y += anchor.getMeasuredHeight();
                Logger.withTag("").debug("run:  left pro  x:" + x + "  y:" + y);
            }
        } else {
            // With NO_GRAVITY, x counts from the left, so the screen width asks for the right
            // edge.
            x = offsetX;
            if (OrientationUtils.isLandscape(activity)) {
                y += anchor.getMeasuredHeight();
                Logger.withTag("").debug("run:  right land  x:" + x + "  y:" + y);
            } else {
                y += anchor.getMeasuredHeight();
                Logger.withTag("").debug("run:  right pro  x:" + x + "  y:" + y);
            }
        }
        // A failure while showing is logged and the popup is dismissed, but the cached views and
        // window are kept for the next call.
        try {
            //设置弹出框的位置
            popupWindow.showAtLocation(popView, Gravity.NO_GRAVITY, x, y);
        } catch (Exception e) {
            Logger.withTag(TAG).error(e);
            dismissPopupWindow();
        }

        //重新加载url
        reloadPage();
    }

    public static Activity getActivity() {
        return activity;
    }

    public static View getPopView(){
        return popView;
    }

    /**
     * If the stored activity is destroyed or finishing, the popup is dismissed and false is
     * returned, whatever isShowing would say.
     */
    public static boolean isPopupShowing() {
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                dismissPopupWindow();
                return false;
            }
        }
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Full teardown: it dismisses the window, detaches the web view and drops both views and the
     * activity, so the next showPopupView builds everything again.
     */
    public static void release() {
        //释放窗口
        dismissPopupWindow();
        //释放视图
        if (popView != null) {
            WebViewHelper.detachWebView();
            popView = null;
            Logger.withTag(TAG).verbose("popView 视图释放 release");
        }
        if (popupWindow != null) {
            popupWindow.setContentView(null);
            popupWindow = null;
            Logger.withTag(TAG).verbose("window 视图释放 release");
        }
        activity = null;
        Logger.withTag(TAG).verbose("PopDialogWebView 视图释放 release");
    }

    /**
     * Runs on every showPopupView, so the page is loaded again from buildViewUrl even when the
     * popup is reused.
     */
    public static void reloadPage() {
        WebViewHelper.loadUrl(WebViewHelper.buildViewUrl());
    }

    /**
     * 显示下载盒子 dialog
     * @param activity 盒子下载
     */
    public static void showDownloadDialog(final Activity activity) {
        // Only the positive button starts downloadBoxApk; cancel just closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.withTag(TAG).info("点击下载");
                downloadBoxApk(activity);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setTitle("提示");
        builder.setMessage("确定要下载游戏平台吗？");
        builder.show();
    }

    /**
     * 下载游戏平台
     */
    public static void downloadBoxApk(final Activity activity) {
        //开启进度条
        final ProgressDialog progressDialog = new ProgressDialog(activity, ResourceIds.getStyleId("kyzhGuestLoginDialog"));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//创建类型
        // The back key closes the dialog, but nothing here cancels the running download.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setIcon(ResourceIds.getDrawableId("kyzh_ic_down"));
        progressDialog.setTitle("提示");
        // The progress bar runs 0 to 100, so msg.arg1 below is read on that scale.
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载星河游戏平台...");
        progressDialog.show();

        //获取连接
        String downloadUrl = AppConfig.config.getBox_downurl();
        Logger.withTag(TAG).info("星河游戏平台下载链接：" + downloadUrl);
        // A fixed path in the app cache directory; installApk is later given the same path.
        final String apkPath = activity.getCacheDir() + "/hezi.apk";
        // HttpClient reports through msg.what: 0 means failure, 1 means progress with the value in
        // arg1, and 2 means done.
        HttpClient.download(downloadUrl, apkPath, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Dialog and toast changes are moved onto the UI thread, because the callback's
                // thread is not guaranteed to be the main one.
                activity.runOnUiThread(() -> {
                    switch (msg.what) {
                        case 0:
                            progressDialog.dismiss();
                            //失败
                            ToastUtil.show("下载失败，请稍后重试");
                            break;
                        case 1:
                            progressDialog.setProgress(msg.arg1);
                            break;
                        case 2:
                            progressDialog.dismiss();
                            ToastUtil.show("下载完成，开始安装");
                            PopDialogWebView.installApk(activity, apkPath);
                            //下载完成
                            break;
                        default:
                            break;
                    }
                });
                // Returning true marks the message as handled.
                return true;
            }
        });
    }

    /**
     * Does nothing when no popup exists or it is already hidden; errors thrown by dismiss are
     * logged rather than passed on.
     */
    public static void dismissPopupWindow() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            Logger.withTag(TAG).error(e);
        }
    }

    /**
     * Does nothing for a finishing or destroyed activity. With needCheckPermission true, the user
     * first confirms in a dialog that shows desc; with false, the download starts at once. The
     * flag only decides whether that dialog appears.
     */
    public static void showInstallDialog(Activity activity, String desc, boolean needCheckPermission) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (needCheckPermission) {
                new AlertDialog.Builder(activity, ResourceIds.getStyleId("kyzhGuestLoginDialog"))
                        .setMessage(desc)
                        .setTitle("提示")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger.withTag(TAG).info("点击下载");
                                downloadBoxApk(activity);
                            }
                        }).create().show();
            }else{
                downloadBoxApk(activity);
            }
        }
    }

    /**
     * Opens the system installer for the file at apkPath. From Android N on, a FileProvider
     * content URI with authority packageName + ".file_provider" is used, which needs a matching
     * provider in the manifest; older versions get a file URI.
     */
    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 在非 Activity 启动，需要加此标记
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 版本在 7.0 以上 适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces the flags instead of adding to them, so on this branch the intent
            // carries only FLAG_GRANT_READ_URI_PERMISSION.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 参数二 生成 Uri  context.getPackageName() + ".file_provider"
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 是否有权限安装应用
     * 适配 Android 8
     */
    public static boolean canInstallUnknownApps(final Activity activity) {
        // 判断手机系统的版本  即API大于26 就是安卓8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reports whether the user has allowed this app to install packages; this needs
            // REQUEST_INSTALL_PACKAGES in the manifest.
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if (b) {//有安装未知来源应用权限
                return true;
            } else {//无安装未知来源应用的权限
                new AlertDialog.Builder(activity, ResourceIds.getStyleId("kyzhGuestLoginDialog"))
                        .setMessage("当前应用没有安装其它应用的权限，请授权后重新下载安装")
                        .setTitle("提示")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's page in the unknown-sources settings. The
                                // method has already returned false by then, so the caller must
                                // retry the download once the user grants access.
                                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                activity.startActivityForResult(intent, 0);
                            }
                        }).create().show();// 注意权限 REQUEST_INSTALL_PACKAGES
                return false;
            }
        }
        // Before Android O there is no per-app install permission to check, so the answer is true.
        return true;
    }
}
