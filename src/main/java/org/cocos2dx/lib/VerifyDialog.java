/*
 * Shows one modal, non-cancelable dialog held in a static field; inside the dialog, the tv3 button
 * is the only way to close it, and it calls listener.notice after dismissing.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bq4.sdk2.listener.EmptyListener;

public class VerifyDialog {
    public static AlertDialog dialog;

    public static void showVerifyDialog(Context context, EmptyListener listener) {
        View view = View.inflate(context, ResourceIds.getLayoutId("kyzh_dialog_verify"), null);
        TextView tv3 = view.findViewById(ResourceIds.getViewId("tv3"));

        dialog = new AlertDialog.Builder(context, ResourceIds.getStyleId("kyzhPactDialog"))
                .setCancelable(false)
                .setView(view)
                .create();
        ButtonStyle.applyButtonStyle(tv3);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissVerifyDialog();
                listener.notice();
            }
        });

        dialog.show();
    }


    /**
     * Acts only when the dialog is showing; otherwise the field keeps its reference.
     */
    public static void dismissVerifyDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
