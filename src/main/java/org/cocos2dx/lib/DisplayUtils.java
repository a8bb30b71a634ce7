/*
 * Reads the screen width or height in pixels from the given context's resource display metrics.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
