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
import com.bq4.sdk2.utils.gson.Gson;

import org.cocos2dx.lib.a2;
import org.cocos2dx.lib.d2;
import org.cocos2dx.lib.f2;
import org.cocos2dx.lib.g1;
import org.cocos2dx.lib.m_2;
import org.cocos2dx.lib.o0;
import org.cocos2dx.lib.p0;
import org.cocos2dx.lib.r1;
import org.cocos2dx.lib.s1;
import org.cocos2dx.lib.u0;
import org.cocos2dx.lib.v0;
import org.cocos2dx.lib.x0;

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

    public String verifyKey = "";

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void setViewVisible(View view, Boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void setupFooter() {
        g1.a(getActivity(), footerView);
    }

    public final void bindUserInfo() {
        a2.a(loginButton);
        a2.a(getCodeButton);
        logoView.setImageResource(m_2.c("logo_new_round"));
        setViewVisible(appLoginLayout, p0.p.getLogin().getApp());
        setViewVisible(userLoginView, p0.p.getLogin().userLogin);
        setViewVisible(registerView, p0.p.getLogin().getUsername());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(m_2.e("kyzh_fragment_phonelogin"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appLoginLayout = view.findViewById(m_2.d("linAppLogin"));
        logoView = view.findViewById(m_2.d("ivFastLogin"));
        registerView = view.findViewById(m_2.d("tvRegister"));
        kefuView = view.findViewById(m_2.d("tvKefu"));
        phoneEdit = view.findViewById(m_2.d("edtPhone"));
        codeEdit = view.findViewById(m_2.d("edtCode"));
        getCodeButton = view.findViewById(m_2.d("tvCode"));
        loginButton = view.findViewById(m_2.d("tvLogin"));
        footerView = view.findViewById(m_2.d("tv10"));
        fastLoginView = view.findViewById(m_2.d("tvFastLogin"));
        userLoginView = view.findViewById(m_2.d("tvUserLogin"));
        agreementCheckBox = view.findViewById(m_2.d("cbphone"));
        bindUserInfo();
        setupFooter();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        kefuView.setOnClickListener(v -> {
            BrowserActivity.launch(getContext(), "联系客服", p0.p.getKefu_service().wx_url);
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
                if (!agreementCheckBox.isChecked()) {
                    d2.a("请先阅读用户协议与隐私政策");
                    return;
                }
                // 用户登陆
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    d2.a(phoneEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    d2.a(codeEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(verifyKey)) {
                    d2.a("请获取验证码");
                    return;
                }
                loginButton.setEnabled(false);
                v0.a(phone, code, verifyKey, new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        loginButton.setEnabled(true);
                        p0.l = data.getSdk_token();
                        if (!o0.f()) {
                            r1.f(p0.l);
                            u0.c("token").d("[phone] token 已保存");
                        }
                        s1.b("sign_in", "1");
                        if (data.getIdcard_verify() == 1) {
                            // 选择小号
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
                        } else {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
                        }
                    }

                    @Override
                    public void error(String message) {
                        d2.a(message);
                        loginButton.setEnabled(true);
                    }
                });
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    d2.a(phoneEdit.getHint().toString());
                    return;
                }
                getCodeButton.setEnabled(false);
                f2.a(phone, "3", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String _verifyKey) {
                        getCodeButton.setEnabled(true);
                        new x0(getActivity(), getCodeButton, 6 * 1000L, 1000L).start();
                        verifyKey = _verifyKey;
                        d2.a("获取验证码成功");
                    }

                    @Override
                    public void error(String message) {
                        getCodeButton.setEnabled(true);
                        d2.a(message);
                    }
                });


            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", "SDK1002").build()));
            }
        });

        userLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", "SDK1001").build()));
            }
        });

    }
}
