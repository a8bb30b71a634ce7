/*
 * Handles username/password login and the reuse of accounts saved in AccountStore. When saved
 * accounts exist, bindUserInfo places a drop-down icon at the right of the username box. Tapping
 * that icon opens AccountDropDown, and picking an account asks for confirmation, then logs in with
 * its stored password passed through CryptoUtils.aesDecrypt. The password box's right icon toggles
 * between plain and masked text. The login button and the saved-account path both go through
 * performLogin. performLogin validates the input and disables the button during the request. On
 * either result it records the username with the aesEncrypt-ed password in AccountStore, and on
 * success it moves on via EventBus Nav messages.
 */
package com.bq4.sdk2.pager.login.fragment.login;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.MemberUserBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.cocos2dx.lib.AccountDropDown;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.CryptoUtils;
import org.cocos2dx.lib.LoadingDialog;
import org.cocos2dx.lib.ButtonStyle;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.StatsUtil;
import org.cocos2dx.lib.AccountStore;
import org.cocos2dx.lib.LinkTextUtil;
import org.cocos2dx.lib.AppConfig;

/**
 * 账号登陆
 */
public class UserLoginFragment extends Fragment {
    /**
     * 快速登录
     */
    public TextView fastLoginView;
    /**
     * 用户名输入框
     */
    public EditText userEdit;
    /**
     * 密码
     */
    public EditText pwdEdit;
    /**
     * 登陆
     */
    public TextView loginButton;
    /**
     * 切换手机号登录
     */
    public TextView phoneLoginView;
    /**
     * 注册
     */
    public TextView registerView;
    /**
     * 客服
     */
    public TextView kefuView;

    public TextView footerView;

    public CheckBox agreementCheckBox;

    public LinearLayout appLoginLayout;

    public ImageView logoView;

    public static UserLoginFragment newInstance() {
        Bundle args = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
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
     * Besides the config-driven visibility, this decides whether the username box gets the
     * kyzh_ic_down icon. The icon appears only when AccountStore holds at least one account, and
     * its presence is what arms the drop-down touch handler.
     */
    public final void bindUserInfo() {
        ButtonStyle.applyButtonStyle(loginButton);
        logoView.setImageResource(ResourceIds.getDrawableId("logo_new_round"));
        setViewVisible(appLoginLayout, AppConfig.config.getLogin().getApp());
        setViewVisible(phoneLoginView, AppConfig.config.getLogin().getMobile());
        setViewVisible(registerView, AppConfig.config.getLogin().getUsername());

        ArrayList<MemberUserBean> accountList = AccountStore.getAccounts();
        if (accountList != null && accountList.size() > 0) {
            userEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.getDrawableId("kyzh_ic_down"), 0);
        } else {
            userEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_userlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every field is assigned here before the setup calls below, which use them without null
        // checks.
        appLoginLayout = view.findViewById(ResourceIds.getViewId("linAppLogin"));
        logoView = view.findViewById(ResourceIds.getViewId("ivFastLogin"));
        registerView = view.findViewById(ResourceIds.getViewId("tvRegister"));
        kefuView = view.findViewById(ResourceIds.getViewId("tvKefu"));
        userEdit = view.findViewById(ResourceIds.getViewId("edtUser"));
        pwdEdit = view.findViewById(ResourceIds.getViewId("edtPwd"));
        loginButton = view.findViewById(ResourceIds.getViewId("tvLogin"));
        footerView = view.findViewById(ResourceIds.getViewId("tv10"));
        fastLoginView = view.findViewById(ResourceIds.getViewId("tvFastLogin"));
        phoneLoginView = view.findViewById(ResourceIds.getViewId("tvPhoneLogin"));
        agreementCheckBox = view.findViewById(ResourceIds.getViewId("cbphone"));
        // bindClickListeners runs before bindUserInfo. This works because the touch handlers read
        // the right icon at touch time, not at bind time.
        setupFooter();
        bindClickListeners();
        bindUserInfo();
    }

    public final void bindClickListeners() {
        userEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable. With no icon, as
                // when there are no saved accounts, the touch is left to the EditText.
                Drawable drawable = userEdit.getCompoundDrawables()[2];
                if (null == drawable) {
                    return false;
                }
                // Only ACTION_UP is handled, so one tap acts once. The tap counts as on the icon
                // when x is greater than width minus right padding minus icon width: with 600 − 20
                // − 48 = 532, x 540 opens the list and x 500 does not.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                //要根据editText是多少来定
                if (event.getX() > userEdit.getWidth() - userEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // 获取保存过的账号
                    ArrayList<MemberUserBean> accountList = AccountStore.getAccounts();
                    // The list is read again at tap time, so accounts saved after bindUserInfo ran
                    // are included.
                    if (accountList != null && accountList.size() > 0) {
                        AccountDropDown.show(accountList, userEdit, getActivity(), new RequestListener() {
                            @Override
                            public void error(String errmsg) {
                                // An error from the drop-down removes the icon, which also stops
                                // further taps from opening it, since the handler needs the right
                                // drawable.
                                userEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                // Only a MemberUserBean selection leads anywhere; any other value
                                // is ignored.
                                if (data instanceof MemberUserBean) {
                                    MemberUserBean memberUserBean = (MemberUserBean) data;
                                    // 是否使用此账号
                                    new LoadingDialog.Builder()
                                            .setContent("是否使用此账号")
                                            .setConfirmText("确定")
                                            .setConfirmListener(new LoadingDialog.ClickListener() {
                                                @Override
                                                public void click(AlertDialog dialog) {
                                                    // The stored password is decrypted and passed to
                                                    // performLogin without trimming, and performLogin
                                                    // repeats the agreement and empty checks. The dialog
                                                    // closes once the request has been started.
                                                    performLogin(memberUserBean.getName(), CryptoUtils.aesDecrypt(memberUserBean.getPassword()));
                                                    dialog.dismiss();
                                                }
                                            }).build(getActivity()).show();
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });

        pwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the same right-icon hit test as the username box. Without a right drawable,
                // or on any event other than finger-up, the touch is ignored.
                Drawable drawable = pwdEdit.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (null == drawable) {
                    return false;
                }
                //不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                //要根据editText是多少来定
                if (event.getX() > pwdEdit.getWidth()
                        - pwdEdit.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // 切换密码显示
                    if (pwdEdit.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                        // Reached when the current method is not the shared
                        // HideReturnsTransformationMethod instance, such as masked input. This
                        // branch shows plain text and swaps in the hidepassword icon; the else
                        // branch masks again with the showpassword icon.
                        pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.getDrawableId("kyzh_ic_hidepassword"), 0);
                    } else {
                        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.getDrawableId("kyzh_ic_showpassword"), 0);
                    }
                }
                // Returning false leaves the event to the EditText, so focus and cursor handling
                // still run after the icon tap.
                return false;
            }
        });

        kefuView.setOnClickListener(v -> {
            BrowserActivity.launch(getActivity(), "联系客服", AppConfig.config.getKefu_service().wx_url);
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", "SDK1003").build()));
            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts two events in turn: the Nav JSON for the one-key page (SDK1002), then the
                // plain string FASTLOGIN on the same bus.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", "SDK1002").build()));
                EventBus.getInstance().post("FASTLOGIN");
            }
        });

        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to phone login (SDK1000) through the EventBus.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", "SDK1000").build()));
            }
        });

        // Both fields are trimmed, so leading or trailing spaces in a typed password are dropped
        // before login.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户登陆

                performLogin(userEdit.getText().toString().trim(), pwdEdit.getText().toString().trim());
            }
        });

    }

    /**
     * 处理登录逻辑
     *
     * @param username
     * @param pwd
     */
    public final void performLogin(String username, String pwd) {
        // Checks run in the order agreement, username, password. The first failure toasts and
        // returns before any request, and the empty-field toasts show the input's hint.
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.show("请先阅读用户协议与隐私政策");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(userEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(pwdEdit.getHint().toString());
            return;
        }
        // Disabled to block double submission; both callbacks re-enable it.
        loginButton.setEnabled(false);
        AccountApi.loginByPassword(username, pwd, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                loginButton.setEnabled(true);
                // Token handling matches the phone flow. The token is always kept in AppConfig and
                // persisted through ConfigStore only when not on a cloud phone.
                AppConfig.sdkToken = data.getSdk_token();
                if (!UserSession.isCloudPhone()) {
                    ConfigStore.saveToken(AppConfig.sdkToken);
                    Logger.tag("token").debug("[user_pwd] token 已保存");
                }
                StatsUtil.track("sign_in", "1");
                // Remembers the account for the drop-down, with the password passed through
                // aesEncrypt and the flag false. The error path records the same pair with true.
                AccountStore.update(username, CryptoUtils.aesEncrypt(pwd), false);
                // A getIdcard_verify() value of 1 leads to 小号选择 (SDK1006). Any other value leads
                // to 实名认证 with code 3 and o set to "0".
                if (data.getIdcard_verify() == 1) {
                    // 选择小号
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
                }
            }

            @Override
            public void error(String message) {
                // A failed attempt still records the username and encrypted password, flagged
                // true, before the error message is shown and the button is re-enabled.
                AccountStore.update(username, CryptoUtils.aesEncrypt(pwd), true);
                ToastUtil.show(message);
                loginButton.setEnabled(true);
            }
        });
    }

}
