/*
 * Registration page: it checks the agreement box and both fields, then sends the trimmed name and
 * password to AccountApi.registerAccount. The host activity's loginListener receives the reply, so
 * a successful registration continues like any other login. The close button posts the SDK0000
 * Nav, which returns the flow to the default login page through the host activity.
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
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.widget.TitleView;
import com.google.gson.Gson;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ButtonStyle;
import org.cocos2dx.lib.LinkTextUtil;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ToastUtil;

/**
 * Account registration; a registered account goes on as a login.
 */
public class RegisterFragment extends Fragment {

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleView titleView = view.findViewById(ResourceIds.getViewId("title"));
        EditText userEdit = view.findViewById(ResourceIds.getViewId("edtUser"));
        EditText pwdEdit = view.findViewById(ResourceIds.getViewId("edtPwd"));
        CheckBox agreementCheckBox = view.findViewById(ResourceIds.getViewId("cbphone"));
        TextView registerButton = view.findViewById(ResourceIds.getViewId("tvRegister"));
        titleView.initTitle("注册账号", ResourceIds.getColorId("kyzh_font_33"), true, false);
        // Navigates by posting Nav JSON on the bus rather than calling the host directly;
        // KyzhLoginActivity.onMessage receives it and routes it.
        titleView.getClose().setOnClickListener(v -> EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("首选登录", "SDK0000").build())));
        LinkTextUtil.applyLinks(getActivity(), view.findViewById(ResourceIds.getViewId("tv10")));
        ButtonStyle.applyButtonStyle(registerButton);
        registerButton.setOnClickListener(v -> {
            // The agreement is checked before the fields, so an unchecked box shows its own
            // message even when both fields are empty.
            if (!agreementCheckBox.isChecked()) {
                ToastUtil.show("请先阅读用户协议与隐私政策");
                return;
            }
            // The fields are checked in order, user first, and only the first empty one is
            // reported. A value of only spaces counts as empty because of trim.
            for (EditText edit : new EditText[]{userEdit, pwdEdit}) {
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    // The field's hint doubles as the error message, so the layout's hint text
                    // must read as a prompt.
                    ToastUtil.show(edit.getHint().toString());
                    return;
                }
            }
            // The cast assumes this fragment is hosted by KyzhLoginActivity, and the trimmed
            // values sent here are the same ones that were checked.
            AccountApi.registerAccount(userEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(),
                    ((KyzhLoginActivity) getActivity()).loginListener);
        });
    }
}
