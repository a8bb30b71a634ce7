/*
 * Runs SMS-code login in two steps. Requesting a code returns a verify key, stored in verifyKey,
 * and the login call needs the phone, the code and that key together. onViewCreated looks up the
 * views, styles and shows them per the AppConfig login flags, applies footer links, and binds
 * click handlers. Both network buttons are disabled while their request runs and re-enabled in
 * either callback. A successful login stores the sdk token in AppConfig, persists it unless on a
 * cloud phone, records a sign_in stat, and posts the next page as a Nav on the EventBus. Switching
 * to the other login screens uses the same Nav messages.
 */
package com.bq4.sdk2.pager.login.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import org.cocos2dx.lib.SmsCountDownTimer;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.ButtonStyle;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.StatsUtil;
import org.cocos2dx.lib.LinkTextUtil;
import org.cocos2dx.lib.AppConfig;

/**
 * 手机号登陆
 */
public class PhoneLoginFragment extends Fragment {
    /**
     * App快速登录
     */
    public LinearLayout appLoginLayout;
    /**
     * App快速登录按钮
     */
    public TextView fastLoginView;
    /**
     * 手机号输入框
     */
    public EditText phoneEdit;
    /**
     * 验证码输入框
     */
    public EditText codeEdit;
    /**
     * 获取验证码
     */
    public TextView getCodeButton;
    /**
     * 登陆
     */
    public TextView loginButton;
    /**
     * 切换用户名登陆
     */
    public TextView userLoginView;
    /**
     * 注册
     */
    public TextView registerView;
    /**
     * 客服
     */
    public TextView kefuView;

    public TextView footerView;
    /**
     * LOGO图片
     */
    public ImageView logoView;

    public CheckBox agreementCheckBox;

    /**
     * Holds the key returned by AccountApi.sendSms. It is empty until a code request succeeds and
     * is kept for the fragment's lifetime, so a later login reuses the latest key.
     */
    public String verifyKey = "";

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a config flag to VISIBLE or GONE; a null flag would throw on unboxing.
     */
    public final void setViewVisible(View view, Boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void setupFooter() {
        LinkTextUtil.applyLinks(getActivity(), footerView);
    }

    /**
     * The app-login row follows getApp(), the username switch follows userLogin, and register
     * follows getUsername(). The logo image is set here rather than during view lookup.
     */
    public final void bindUserInfo() {
        ButtonStyle.applyButtonStyle(loginButton);
        ButtonStyle.applyButtonStyle(getCodeButton);
        logoView.setImageResource(ResourceIds.getDrawableId("logo_new_round"));
        setViewVisible(appLoginLayout, AppConfig.config.getLogin().getApp());
        setViewVisible(userLoginView, AppConfig.config.getLogin().userLogin);
        setViewVisible(registerView, AppConfig.config.getLogin().getUsername());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_phonelogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups happen before bindUserInfo, setupFooter and bindClickListeners, which
        // dereference these fields directly.
        appLoginLayout = view.findViewById(ResourceIds.getViewId("linAppLogin"));
        // In this layout, the logo field is bound to the ivFastLogin view id.
        logoView = view.findViewById(ResourceIds.getViewId("ivFastLogin"));
        registerView = view.findViewById(ResourceIds.getViewId("tvRegister"));
        kefuView = view.findViewById(ResourceIds.getViewId("tvKefu"));
        phoneEdit = view.findViewById(ResourceIds.getViewId("edtPhone"));
        codeEdit = view.findViewById(ResourceIds.getViewId("edtCode"));
        getCodeButton = view.findViewById(ResourceIds.getViewId("tvCode"));
        loginButton = view.findViewById(ResourceIds.getViewId("tvLogin"));
        footerView = view.findViewById(ResourceIds.getViewId("tv10"));
        fastLoginView = view.findViewById(ResourceIds.getViewId("tvFastLogin"));
        userLoginView = view.findViewById(ResourceIds.getViewId("tvUserLogin"));
        agreementCheckBox = view.findViewById(ResourceIds.getViewId("cbphone"));
        bindUserInfo();
        setupFooter();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        kefuView.setOnClickListener(v -> {
            BrowserActivity.launch(getActivity(), "联系客服", AppConfig.config.getKefu_service().wx_url);
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", "SDK1003").build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order agreement, phone, code, verify key; the first failure
                // shows its toast and stops. The empty-field toasts reuse the input's hint text.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show("请先阅读用户协议与隐私政策");
                    return;
                }
                // 用户登陆
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(phoneEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(codeEdit.getHint().toString());
                    return;
                }
                // verifyKey stays empty until getCodeButton's request succeeds, so typing a code
                // without requesting one is refused here.
                if (TextUtils.isEmpty(verifyKey)) {
                    ToastUtil.show("请获取验证码");
                    return;
                }
                // Disabled to block a second submit while the request is in flight; both callbacks
                // re-enable it.
                loginButton.setEnabled(false);
                AccountApi.loginByPhoneCode(phone, code, verifyKey, new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        loginButton.setEnabled(true);
                        // The token is always kept in memory. It is written to ConfigStore only
                        // when not on a cloud phone.
                        AppConfig.sdkToken = data.getSdk_token();
                        if (!UserSession.isCloudPhone()) {
                            ConfigStore.saveToken(AppConfig.sdkToken);
                            Logger.tag("token").debug("[phone] token 已保存");
                        }
                        StatsUtil.track("sign_in", "1");
                        // A getIdcard_verify() value of 1 goes to 小号选择 (SDK1006). Any other value,
                        // including 0, goes to 实名认证 with code 3 and o set to "0".
                        if (data.getIdcard_verify() == 1) {
                            // 选择小号
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
                        } else {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastUtil.show(message);
                        loginButton.setEnabled(true);
                    }
                });
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // Requesting a code needs only a non-empty trimmed phone; the code field is not
                // checked here.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(phoneEdit.getHint().toString());
                    return;
                }
                // Disabled until the send request answers, so repeated taps cannot start parallel
                // requests.
                getCodeButton.setEnabled(false);
                AccountApi.sendSms(phone, "3", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String _verifyKey) {
                        getCodeButton.setEnabled(true);
                        // Starts a 6000 ms countdown on the code button that ticks every 1000 ms,
                        // six one-second ticks in all. It is created just after the button is
                        // re-enabled.
                        new SmsCountDownTimer(getActivity(), getCodeButton, 6 * 1000L, 1000L).start();
                        // Each successful request replaces verifyKey, so login always pairs the
                        // typed code with the most recent key.
                        verifyKey = _verifyKey;
                        ToastUtil.show("获取验证码成功");
                    }

                    @Override
                    public void error(String message) {
                        // On failure the button is re-enabled with no countdown and verifyKey is
                        // left unchanged.
                        getCodeButton.setEnabled(true);
                        ToastUtil.show(message);
                    }
                });


            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the one-key page (title 一键登录, code SDK1002) through the EventBus.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", "SDK1002").build()));
            }
        });

        userLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to username login (SDK1001) through the same EventBus message path.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", "SDK1001").build()));
            }
        });

    }
}
