/*
 * Changes the account password after verifying a code sent to the bound phone, then logs the
 * account out. onViewCreated leaves at once when the Nav carries no bound number; otherwise it
 * shows the masked number and wires the buttons. Send-code stores the returned token, and confirm
 * submits the number, code, token and new password. On success, SDK data is cleared and then
 * logout is either handed to the client or ends the process.
 */
package com.bq4.sdk2.pager.weal.fragment.changepwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.SmsCountDownTimer;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ToastUtil;

public class ChangePswFragment extends Fragment {
    public TextView phoneText;
    public EditText codeInput;
    public EditText pswInput;
    public TextView sendCodeButton;
    public TextView confirmButton;

    public String boundPhone;
    /**
     * Null until the first successful send. TextUtils.isEmpty treats null as empty, so confirm
     * refuses to submit before then.
     */
    public String smsToken;

    public KyzhWealActivity wealActivity;

    public static ChangePswFragment newInstance(Nav nav) {
        ChangePswFragment fragment = new ChangePswFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_changepsw"), container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wealActivity != null) {
            wealActivity.setCloseEnabled(true);
        }
    }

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

        boundPhone = nav.getContent();
        // Without a bound number the screen closes before any view is looked up or any listener is
        // set. wealActivity also stays null, so onResume and onPause leave the close control
        // alone.
        if (TextUtils.isEmpty(boundPhone)) {
            ToastUtil.show("请先绑定手机号");
            if (nav.getBack()) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
            return;
        }

        if (getActivity() instanceof KyzhWealActivity) {
            wealActivity = (KyzhWealActivity) getActivity();
        }

        TitleView titleView = view.findViewById(ResourceIds.getViewId("titleView"));
        phoneText = view.findViewById(ResourceIds.getViewId("tvPhone"));
        codeInput = view.findViewById(ResourceIds.getViewId("edtCode"));
        pswInput = view.findViewById(ResourceIds.getViewId("edtPsw"));
        sendCodeButton = view.findViewById(ResourceIds.getViewId("tvCode"));
        confirmButton = view.findViewById(ResourceIds.getViewId("tvSure"));

        titleView.setTitle("修改密码", ResourceIds.getColorId("kyzh_font_33"), true, false);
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

        // Uses the same masking as the phone screen: the first three and last four characters
        // around four asterisks, which needs at least four characters.
        phoneText.setText("您当前绑定的手机号为" + boundPhone.substring(0, 3) + "****"
                + boundPhone.substring(boundPhone.length() - 4));

        setClickListeners();
    }

    public final void setClickListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 向绑定的手机发验证码
                sendCodeButton.setEnabled(false);
                // Always sends to boundPhone with type "2", and the button stays disabled until
                // the reply.
                AccountApi.sendSms(boundPhone, "2", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String sms_token) {
                        sendCodeButton.setEnabled(true);
                        // A fresh timer is built for each successful send and is not kept by the
                        // fragment.
                        new SmsCountDownTimer(getActivity(), sendCodeButton, 6000, 1000).start();
                        smsToken = sms_token;
                        ToastUtil.show("获取验证码成功");
                    }

                    @Override
                    public void error(String msg) {
                        sendCodeButton.setEnabled(true);
                        ToastUtil.show(msg);
                    }
                });
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order code, token, password, and the first missing value stops
                // the submit with a toast.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(codeInput.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(smsToken)) {
                    ToastUtil.show("请获取验证码");
                    return;
                }
                // The password is trimmed, so leading or trailing spaces are never sent and an
                // entry of only spaces counts as empty.
                String psw = pswInput.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.show(pswInput.getHint().toString());
                    return;
                }
                confirmButton.setEnabled(false);
                AccountApi.changePassword(boundPhone, code, smsToken, psw, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.show(msg);
                        confirmButton.setEnabled(true);
                        // cleanData runs first, before either logout path.
                        KyzhLib.cleanData();
                        // 回调客户端退出账号
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        // If the client registered a listener, it is told of the logout and only
                        // this activity closes. Without one, all SDK activities are finished and
                        // System.exit(0) ends the whole process.
                        if (logoutListener != null) {
                            logoutListener.success();
                            if (getActivity() != null) getActivity().finish();
                        } else {
                            KyzhSdk.finishAllSdkActivity();
                            System.exit(0);
                        }
                    }

                    @Override
                    public void error(String msg) {
                        confirmButton.setEnabled(true);
                        ToastUtil.show(msg);
                    }
                });
            }
        });
    }
}
