/*
 * Counts down on a send button. Each tick disables the button and shows the whole seconds left;
 * the finish re-enables it with a fixed label. Call start() inherited from CountDownTimer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS code countdown on the send button.
 */
public class SmsCountDownTimer extends CountDownTimer {
    public Activity activity;
    public TextView button;

    public SmsCountDownTimer(Activity activity, TextView button, long total, long tick) {
        super(total, tick);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates: 59,400 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
