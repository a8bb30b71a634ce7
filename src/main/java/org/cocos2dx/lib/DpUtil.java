/*
 * Converts dp to whole pixels using either a context's display metrics or the system resources'
 * metrics, reads the screen size from the system metrics, and hides, shows or resizes views.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes in dp and px, screen size, and view visibility.
 */
public class DpUtil {

    /**
     * The float from applyDimension is truncated by the int cast, so 1 dp at density 1.5 gives 1
     * px, not 2.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Needs no context because it uses the system resources' metrics; the result is truncated the
     * same way as dp2px.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Hidden views get GONE, so they also give up their layout space.
     */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The view must already have layout params, since the height is written into the existing
     * object before it is set back.
     */
    public static void setHeight(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = px;
        view.setLayoutParams(params);
    }

    public static int getScreenWidth() { return Resources.getSystem().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight() { return Resources.getSystem().getDisplayMetrics().heightPixels; }
}
