/*
 * Strips every view carrying the "bd_cp" tag from the top activity's view tree, working on the UI
 * thread; when there is no top activity it does nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bq4.sdk2.init.KyzhSdk;

/**
 * Removes the views tagged "bd_cp" from the top activity's window.
 */
public class BdCpViewRemover {

    public static void removeAll() {
        Activity activity = KyzhSdk.getTopActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            View view;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Each pass finds one tagged view and removes it, looping until none is left.
            while ((view = decor.findViewWithTag("bd_cp")) != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }
}
