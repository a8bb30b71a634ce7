/*
 * Lets the user bind a phone number, or change a bound one after proving ownership, through a
 * three-step flow held in the step field. onViewCreated reads the bound number from the Nav
 * argument and picks step 0 when it is empty and step 1 otherwise. It then lets showStep lay out
 * the screen and setClickListeners wire the two buttons. Send-code stores the returned token in
 * smsToken, and confirm needs that token plus the typed code. In step 1 a successful verify moves
 * to step 2, where the new number gets its own code before bindPhone is called. While the fragment
 * is resumed, the host's close control stays disabled.
 */
package com.bq4.sdk2.pager.weal.fragment.bindphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.SmsCountDownTimer;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.DpUtil;

public class PhoneFragment extends Fragment {
    public TitleView titleView;
    public TextView phoneText;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public TextView confirmButton;
    /**
     * Created in onViewCreated and set to null in onDestroy. The send callbacks check it for null
     * because a reply can arrive after the fragment is destroyed.
     */
    public SmsCountDownTimer countDownTimer;

    /**
     * Number taken from the Nav content, where empty means nothing is bound. Step 1 sends the code
     * to it and passes it to verifyPhone, and step 2 passes it to bindPhone alongside the new
     * number.
     */
    public String boundPhone;
    /**
     * Starts empty so confirm refuses to submit until a send-code request has succeeded. It is
     * replaced by the token from each later successful send, and emptied again on entering step 2.
     */
    public String smsToken = "";

    // 0 绑定，1 验证，2 修改
    public int step = 0;

    /**
     * Set only when the host activity is a KyzhWealActivity and null otherwise; onPause and
     * onResume check for that.
     */
    public KyzhWealActivity wealActivity;

    /**
     * Stores the Nav under the key "nav" in the arguments bundle, where onViewCreated reads it
     * back.
     */
    public static PhoneFragment newInstance(Nav nav) {
        PhoneFragment fragment = new PhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the title and chooses which phone view is visible for the current step. Steps 0 and 2
     * show the editable input, and step 1 shows the masked bound number instead. It reads step but
     * never changes it.
     */
    public final void showStep() {
        if (step == 0) {
            titleView.setTitle("绑定手机号", ResourceIds.getColorId("kyzh_font_33"), true, false);
            DpUtil.setVisible(false, phoneText);
            DpUtil.setVisible(true, phoneInput);
        } else if (step == 1) {
            titleView.setTitle("手机号验证", ResourceIds.getColorId("kyzh_font_33"), true, false);
            DpUtil.setVisible(true, phoneText);
            DpUtil.setVisible(false, phoneInput);
            // Keeps the first three and last four characters, so 12345678901 shows as 123****8901.
            // boundPhone needs at least four characters here, or substring throws.
            phoneText.setText("您当前绑定的手机号为" + boundPhone.substring(0, 3) + "****"
                    + boundPhone.substring(boundPhone.length() - 4));
        } else {
            titleView.setTitle("修改手机号", ResourceIds.getColorId("kyzh_font_33"), true, false);
            // Entering step 2 clears the code typed for verification so it is not resubmitted for
            // the new number. It then invokes the timer's onTick(0) and onFinish callbacks
            // directly, so countDownTimer must already exist.
            codeInput.setText("");
            DpUtil.setVisible(false, phoneText);
            DpUtil.setVisible(true, phoneInput);
            countDownTimer.onTick(0);
            countDownTimer.onFinish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_phone"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Re-enables the activity's close control when this screen leaves the foreground, undoing what
     * onResume did.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (wealActivity != null) {
            wealActivity.setCloseEnabled(true);
        }
    }

    /**
     * Disables the activity's close control while this screen is showing. onViewCreated runs
     * before the first resume, so wealActivity is already set by then.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wealActivity != null) {
            wealActivity.setCloseEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");

        titleView = view.findViewById(ResourceIds.getViewId("titleView"));
        phoneText = view.findViewById(ResourceIds.getViewId("tvPhone"));
        sendCodeButton = view.findViewById(ResourceIds.getViewId("tvCode"));
        phoneInput = view.findViewById(ResourceIds.getViewId("edtPhone"));
        codeInput = view.findViewById(ResourceIds.getViewId("edtCode"));
        confirmButton = view.findViewById(ResourceIds.getViewId("tvSure"));

        // The step choice below depends on this value: empty gives step 0 and anything else gives
        // step 1.
        boundPhone = nav.getContent();
        if (getActivity() instanceof KyzhWealActivity) {
            wealActivity = (KyzhWealActivity) getActivity();
        }

        // Built once per view and tied to the send-code button; every successful send restarts
        // this same instance.
        countDownTimer = new SmsCountDownTimer(getActivity(), sendCodeButton, 6000, 1000);

        // Pops back to the previous fragment when the Nav says it came from the back stack,
        // otherwise finishes the whole activity.
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        if (TextUtils.isEmpty(boundPhone)) {
            step = 0;
        } else {
            step = 1;
        }
        showStep();
        setClickListeners();
    }

    public final void setClickListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击获取验证码
                String phone = phoneInput.getText().toString().trim();
                // Steps 0 and 2 send to the number typed in phoneInput with type "1", and step 1
                // sends to boundPhone with type "2". Each branch disables the button until the
                // request answers, so a second tap cannot fire another request.
                if (step == 0) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.show(phoneInput.getHint().toString());
                        return;
                    }
                    sendCodeButton.setEnabled(false);
                    AccountApi.sendSms(phone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String sms_token) {
                            sendCodeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            // Each success overwrites smsToken, so confirm always submits the
                            // token from the most recent send.
                            smsToken = sms_token;
                        }

                        @Override
                        public void error(String msg) {
                            sendCodeButton.setEnabled(true);
                            ToastUtil.show(msg);
                        }
                    });
                } else if (step == 2) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.show(phoneInput.getHint().toString());
                        return;
                    }
                    // 向新手机发验证码
                    sendCodeButton.setEnabled(false);
                    AccountApi.sendSms(phone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String sms_token) {
                            sendCodeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            smsToken = sms_token;
                        }

                        @Override
                        public void error(String msg) {
                            sendCodeButton.setEnabled(true);
                            ToastUtil.show(msg);
                        }
                    });
                } else {
                    // 向绑定的手机发验证码
                    sendCodeButton.setEnabled(false);
                    AccountApi.sendSms(boundPhone, "2", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String sms_token) {
                            sendCodeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            smsToken = sms_token;
                        }

                        @Override
                        public void error(String msg) {
                            sendCodeButton.setEnabled(true);
                            ToastUtil.show(msg);
                        }
                    });
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确认
                final String inputPhone = phoneInput.getText().toString().trim();
                String inputCode = codeInput.getText().toString().trim();
                // The typed phone is checked when nothing is bound and for the new number in step 2.
                if (TextUtils.isEmpty(boundPhone) || step == 2) {
                    if (TextUtils.isEmpty(inputPhone)) {
                        ToastUtil.show(phoneInput.getHint().toString());
                        return;
                    }
                }
                // Checked after the phone and before the code, so a missing token is reported even
                // when a code has been typed. In step 1 the phone check is skipped, because
                // phoneInput is hidden there.
                if (TextUtils.isEmpty(smsToken)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(codeInput.getHint().toString());
                    return;
                }

                // Stays disabled for the whole request and is re-enabled in both callbacks, which
                // blocks duplicate submits.
                confirmButton.setEnabled(false);
                if (step == 0) {
                    // Step 0 passes "" where step 2 passes boundPhone. On success the fragment
                    // pops itself off the back stack.
                    AccountApi.bindPhone("", inputPhone, inputCode, smsToken, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.show(msg);
                            // The reply may arrive after the fragment is detached, when
                            // getActivity() returns null. The toast still shows, but navigation is
                            // skipped.
                            if (getActivity() == null) return;
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.show(msg);
                        }
                    });
                } else if (step == 1) {
                    // Step 1 checks the code sent to boundPhone; the hidden phoneInput text is not
                    // sent.
                    AccountApi.verifyPhone(boundPhone, inputCode, smsToken, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.show(msg);
                            if (getActivity() == null) return;
                            // Verification succeeded: move to step 2. The old smsToken is dropped, so
                            // confirm in step 2 asks for a code sent to the new number.
                            smsToken = "";
                            step = 2;
                            showStep();
                        }

                        @Override
                        public void error(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.show(msg);
                        }
                    });
                } else {
                    // Binds the newly typed number using the code sent to it, and passes the old
                    // boundPhone as well. On success it re-runs showStep with step still at 2 and
                    // then leaves the screen.
                    AccountApi.bindPhone(boundPhone, inputPhone, inputCode, smsToken, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.show(msg);
                            if (getActivity() == null) return;
                            showStep();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.show(msg);
                        }
                    });
                }
            }
        });
    }
}
