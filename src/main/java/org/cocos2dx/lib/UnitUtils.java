/*
 * Converts px to dp at the system density, rounding: 75 px at density 2.0 gives 37.5 + 0.5, so 38.
 */
package org.cocos2dx.lib;

import android.content.res.Resources;

public class UnitUtils {

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
