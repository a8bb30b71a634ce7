/*
 * Base for login authorization pages built on verifyHelper. It keeps the activity, its application
 * context and the helper. It also offers a factory that picks a page by dialog style and unhooks
 * the helper's listeners and registered configs on release. updateLayoutSize computes a page size
 * in dp from the screen and the orientation into viewWidth and viewHeight.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.umeng.umverify.UMVerifyHelper;

public abstract class VerifyPageBase implements LoginPage {


    public Context appContext;

    public Activity activity;
    public int viewWidth;
    public int viewHeight;

    public UMVerifyHelper verifyHelper;



    public VerifyPageBase(Activity activity, UMVerifyHelper verifyHelper) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.verifyHelper = verifyHelper;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 创建授权页
     * @param dialogStyle 授权页样式
     * @param activity 授权页所在的Activity
     * @param verifyHelper 一键登录管理类实例
     * @return 具体实现的授权页
     */
    public static LoginPage createPage(UiStyles.DialogStyle dialogStyle, Activity activity, UMVerifyHelper verifyHelper) {
        //生成不同样式的授权页
        switch (dialogStyle){
            // Each of the five listed styles builds the same page class; a style outside these
            // returns null, and a null style throws NullPointerException at the switch.
            case FULL_PORT:
                return new UmengAuthPage(activity, verifyHelper);
            case FULL_LAND:
                return new UmengAuthPage(activity, verifyHelper);
            case DIALOG_PORT:
                return new UmengAuthPage(activity, verifyHelper);
            case DIALOG_LAND:
                return new UmengAuthPage(activity, verifyHelper);
            case DIALOG_BOTTOM:
                return new UmengAuthPage(activity, verifyHelper);
        }
        return null;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Drops every listener and registered view or XML config from the helper, so it no longer
        // calls back into this page.
        verifyHelper.releasePreLoginResultListener();
        verifyHelper.setAuthListener(null);
        verifyHelper.setUIClickListener(null);
        verifyHelper.removeAuthRegisterViewConfig();
        verifyHelper.removeAuthRegisterXmlConfig();
    }

    /**
     * 更新尺寸;单位dp
     * @param orientation 屏幕方向
     */
    public void updateLayoutSize(int orientation) {
        int screenWidth = UnitUtils.pxToDp(DisplayUtils.getScreenWidthPx(appContext));
        int screenHeight = UnitUtils.pxToDp(DisplayUtils.getScreenHeightPx(appContext));

        // Starts from the display's actual rotation; only a landscape or portrait request below
        // overrides it, and any other request keeps the device rotation.
        int ro = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND ) {// 跟随Activity请求的方向
            orientation = activity.getRequestedOrientation();
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {  //横屏
            ro = Surface.ROTATION_90;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {//竖屏
            ro = Surface.ROTATION_0;
        }

        switch (ro) {
            case Surface.ROTATION_0:  //竖屏
                // Portrait example: a 360x640 dp screen gives viewWidth 640 and viewHeight 180;
                // the int cast drops fractions, so a width of 361 also gives 180.
                viewWidth = screenHeight;
                viewHeight = (int) (screenWidth * 0.5);
                break;
            case Surface.ROTATION_90:  //横屏
                viewWidth = (int) (screenHeight * 0.5);
                viewHeight = screenWidth;
                break;
            case Surface.ROTATION_180:
                viewWidth = screenHeight;
                viewHeight = (int) (screenWidth * 0.5);
                break;
            case Surface.ROTATION_270:
                viewWidth = (int) (screenHeight * 0.5);
                viewHeight = screenWidth;
                break;
            // Rotation values outside the four constants leave the previous size, which is 0
            // before the first call.
            default:
                break;
        }
    }
}
