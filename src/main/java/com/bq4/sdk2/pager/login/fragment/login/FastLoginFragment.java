package com.bq4.sdk2.pager.login.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.utils.gson.Gson;

import org.cocos2dx.lib.a2;
import org.cocos2dx.lib.d2;
import org.cocos2dx.lib.e_2;
import org.cocos2dx.lib.g1;
import org.cocos2dx.lib.m_2;
import org.cocos2dx.lib.o0;
import org.cocos2dx.lib.p0;
import org.cocos2dx.lib.r;

/**
 * 一键登录
 */
public class FastLoginFragment extends Fragment {
    /**
     * 一键登录
     */
    public TextView loginView;
    /**
     * 手机号登录
     */
    public TextView phoneLoginView;
    /**
     * 用户名登录
     */
    public TextView userLoginView;
    /**
     * 注册
     */
    public TextView registerView;

    public TextView titleView;
    /**
     * SDK版本号
     */
    public TextView sdkVersionView;
    /**
     * 游戏版本号
     */
    public TextView gameVersionView;

    public TextView footerView;

    public TextView kefuView;

    public ImageView logoView;

    public CheckBox agreementCheckBox;

    public static FastLoginFragment newInstance() {
        Bundle args = new Bundle();
        FastLoginFragment fragment = new FastLoginFragment();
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
        a2.a(loginView);
        setViewVisible(phoneLoginView, p0.p.getLogin().getMobile());
        setViewVisible(userLoginView, p0.p.getLogin().userLogin);
        setViewVisible(registerView, p0.p.getLogin().getUsername());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(m_2.e("kyzh_fragment_fastlogin"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logoView = view.findViewById(m_2.d("icon"));
        titleView = view.findViewById(m_2.d("title"));
        sdkVersionView = view.findViewById(m_2.d("tvSdkVersion"));
        gameVersionView = view.findViewById(m_2.d("tvGameVersion"));
        registerView = view.findViewById(m_2.d("tvRegister"));
        kefuView = view.findViewById(m_2.d("tvKefu"));
        loginView = view.findViewById(m_2.d("tvLogin"));
        phoneLoginView = view.findViewById(m_2.d("tvPhoneLogin"));
        userLoginView = view.findViewById(m_2.d("tvUserLogin"));
        footerView = view.findViewById(m_2.d("tv10"));
        agreementCheckBox = view.findViewById(m_2.d("cbphone"));
        logoView.setImageResource(m_2.c("logo_new_round"));
        bindClickListeners();
        setupFooter();
        bindUserInfo();
    }

    public final void bindClickListeners() {
        String suffix = r.a ? "-beta" : "-release";
        gameVersionView.setText("游戏 C-" + e_2.a());
        sdkVersionView.setText("版本 " + p0.a + suffix);

        titleView.setOnClickListener(v -> {
        });
        kefuView.setOnClickListener(v -> {
            BrowserActivity.launch(getContext(), "联系客服", p0.p.getKefu_service().wx_url);
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", "SDK1003").build()));
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o0.f()) {
                    d2.b("云挂机不支持示例游戏平台一键登录");
                    return;
                }
                if (!agreementCheckBox.isChecked()) {
                    d2.a("请先阅读用户协议与隐私政策");
                    return;
                }
                o0.b(getActivity());

            }
        });

        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", "SDK1000").build()));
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
