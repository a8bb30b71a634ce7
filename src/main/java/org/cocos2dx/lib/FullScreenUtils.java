/*
 * Sets the fullscreen window flag and, when asked, hides the navigation bar in sticky immersive
 * mode, so a swipe shows the bar briefly before it hides again.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Window set-up before super.onCreate: fullscreen, and with hideNavigation the navigation bar too.
 */
public class FullScreenUtils {

    public static void setFullScreen(Activity activity, boolean hideNavigation) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hideNavigation) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
