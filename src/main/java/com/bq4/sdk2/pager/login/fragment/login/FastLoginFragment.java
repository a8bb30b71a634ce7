/*
 * Shows the one-tap login screen. onViewCreated inflates the layout by resource name and looks up
 * each widget into a public field. It then wires clicks, footer links and config-driven
 * visibility, in that order. The one-tap button checks the cloud-phone flag and the agreement
 * checkbox before calling UserSession.startOneKeyLogin. The other entries post a Gson-serialized
 * Nav (a title plus a code) on the shared EventBus to request a page switch. Which alternative
 * entries appear is read from AppConfig.config.getLogin() when bindUserInfo runs.
 */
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
import com.google.gson.Gson;

import org.cocos2dx.lib.ConfigApi;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.CrashReporter;
import org.cocos2dx.lib.ButtonStyle;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.LinkTextUtil;
import org.cocos2dx.lib.AppConfig;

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

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads from it.
     */
    public static FastLoginFragment newInstance() {
        Bundle args = new Bundle();
        FastLoginFragment fragment = new FastLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a config flag to VISIBLE or GONE, and GONE also frees the layout space. The flag must
     * be non-null, since unboxing a null Boolean throws NullPointerException.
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
     * Styles the one-tap button and shows each alternative entry only when its login flag is true.
     * The register entry's visibility is driven by getUsername(), not by a flag of its own.
     */
    public final void bindUserInfo() {
        ButtonStyle.applyButtonStyle(loginView);
        setViewVisible(phoneLoginView, AppConfig.config.getLogin().getMobile());
        setViewVisible(userLoginView, AppConfig.config.getLogin().userLogin);
        setViewVisible(registerView, AppConfig.config.getLogin().getUsername());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_fastlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every field below must be assigned before the three setup calls, because each of them
        // dereferences these views without a null check.
        logoView = view.findViewById(ResourceIds.getViewId("icon"));
        titleView = view.findViewById(ResourceIds.getViewId("title"));
        sdkVersionView = view.findViewById(ResourceIds.getViewId("tvSdkVersion"));
        gameVersionView = view.findViewById(ResourceIds.getViewId("tvGameVersion"));
        registerView = view.findViewById(ResourceIds.getViewId("tvRegister"));
        kefuView = view.findViewById(ResourceIds.getViewId("tvKefu"));
        loginView = view.findViewById(ResourceIds.getViewId("tvLogin"));
        phoneLoginView = view.findViewById(ResourceIds.getViewId("tvPhoneLogin"));
        userLoginView = view.findViewById(ResourceIds.getViewId("tvUserLogin"));
        footerView = view.findViewById(ResourceIds.getViewId("tv10"));
        agreementCheckBox = view.findViewById(ResourceIds.getViewId("cbphone"));
        logoView.setImageResource(ResourceIds.getDrawableId("logo_new_round"));
        // Order is listeners and version labels first, then footer links, then visibility. Each
        // step needs only the views found above.
        bindClickListeners();
        setupFooter();
        bindUserInfo();
    }

    public final void bindClickListeners() {
        // Picks the version label suffix. With ConfigApi.isBeta true and sdkVersion "2.1" the
        // label reads "版本 2.1-beta"; with it false, "版本 2.1-release".
        String suffix = ConfigApi.isBeta ? "-beta" : "-release";
        gameVersionView.setText("游戏 C-" + CrashReporter.getVersionCode());
        sdkVersionView.setText("版本 " + AppConfig.sdkVersion + suffix);

        titleView.setOnClickListener(v -> {
        });
        kefuView.setOnClickListener(v -> {
            // Opens the in-app browser on the customer-service wx_url from the loaded config.
            BrowserActivity.launch(getActivity(), "联系客服", AppConfig.config.getKefu_service().wx_url);
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is by message: a Nav titled 注册 with code SDK1003 is serialized to
                // JSON and posted on the EventBus singleton.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", "SDK1003").build()));
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloud-phone sessions are refused first, so they see this message even when the
                // agreement box is unchecked.
                if (UserSession.isCloudPhone()) {
                    ToastUtil.showMessage("云挂机不支持示例游戏平台一键登录");
                    return;
                }
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show("请先阅读用户协议与隐私政策");
                    return;
                }
                // Reached only with the agreement box checked. Nothing here waits for or reads the
                // result of the one-key flow.
                UserSession.startOneKeyLogin(getActivity());

            }
        });

        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same Nav-over-EventBus switch as register, with title 手机号登录 and code
                // SDK1000.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", "SDK1000").build()));
            }
        });

        userLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to username login with code SDK1001, through the same EventBus message
                // path.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", "SDK1001").build()));
            }
        });

    }
}
