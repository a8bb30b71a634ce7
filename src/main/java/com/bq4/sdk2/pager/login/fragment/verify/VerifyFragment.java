/*
 * Shows real-name verification in one of three modes, read as an integer from the Nav argument:
 * initial entry, viewing saved details, or editing them with a password. onViewCreated reads the
 * mode, finds the views and draws them through initViews, wires the listeners, then calls
 * loadVerifyInfo, which fills the text and saved values and redraws. Submitting in edit mode calls
 * updateVerify with the password and pops the page. Otherwise it calls submitVerify and shows a
 * dialog whose confirm posts Nav "SDK1006". While the page is in the foreground, a hosting
 * KyzhWealActivity has its close control disabled.
 */
package com.bq4.sdk2.pager.login.fragment.verify;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.VerifyInfoBean;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ButtonStyle;
import org.cocos2dx.lib.DpUtil;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.VerifyDialog;

/**
 * 实名认证
 */
public class VerifyFragment extends Fragment {
    public EditText nameEdit;
    public EditText idCardEdit;
    public EditText psdEdit;
    public ImageView backButton;
    public TextView editButton;
    public TextView submitButton;
    public TextView detailText;
    public TextView titleText;
    public TextView contentText;
    public LinearLayout psdLayout;
    /**
     * Read back from the arguments. getO supplies the starting mode, and getBack decides whether
     * back pops this page or finishes the activity.
     */
    public Nav nav;

    /**
     * Stays null until loadVerifyInfo succeeds. While it is null, refreshView keeps the edit
     * button hidden in view mode.
     */
    public VerifyInfoBean.Data info;

    public KyzhWealActivity wealActivity;

    /**
     * Server copies of the name and ID number. Edit mode clears the fields, and view mode restores
     * them from these. Typing never changes them, because submit uses local variables of the same
     * names.
     */
    public String idcard;
    public String name;
    /**
     * Only the edit button moves from 1 to 2, and only back moves from 2 to 1.
     */
    public int mode = 0; // 0:初始状态 1:编辑、查看模式  2:编辑、修改模式

    public VerifyFragment() {
        // Required empty public constructor
    }


    public static VerifyFragment newInstance(Nav nav) {
        VerifyFragment fragment = new VerifyFragment();
        Bundle args = new Bundle();
        // Nav travels as a Serializable in the argument bundle and is read back in onViewCreated.
        args.putSerializable("nav", nav);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_verify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nav = (Nav) getArguments().getSerializable("nav");

        try {
            // nav.getO() is parsed from its string form, so "1" gives mode 1. On any failure the
            // user sees a toast and the host activity is finished. mode stays 0, and the rest of
            // onViewCreated still runs.
            mode = Integer.parseInt(nav.getO().toString());
        } catch (Exception e) {
            ToastUtil.show("状态异常");
            getActivity().finish();
        }

        // Only a KyzhWealActivity host gets its close control toggled. Any other host skips
        // onResume and onPause handling.
        if (getActivity() instanceof KyzhWealActivity) {
            wealActivity = (KyzhWealActivity) getActivity();
        }

        psdEdit = view.findViewById(ResourceIds.getViewId("edtPsd"));
        psdLayout = view.findViewById(ResourceIds.getViewId("linPsd"));
        backButton = view.findViewById(ResourceIds.getViewId("ivBack"));
        nameEdit = view.findViewById(ResourceIds.getViewId("edtName"));
        idCardEdit = view.findViewById(ResourceIds.getViewId("edtIDCard"));
        editButton = view.findViewById(ResourceIds.getViewId("tvEdit"));
        titleText = view.findViewById(ResourceIds.getViewId("tvText"));
        contentText = view.findViewById(ResourceIds.getViewId("tvText1"));
        detailText = view.findViewById(ResourceIds.getViewId("tvVerifyDetail"));
        submitButton = view.findViewById(ResourceIds.getViewId("tvSubmit"));

        // initViews draws the mode before any data arrives. loadVerifyInfo draws again once it
        // does.
        initViews();
        setListeners();
        loadVerifyInfo();
    }

    public final void setListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshView then clears and unlocks the fields and shows the password row.
                mode = 2;
                refreshView();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getBack is false, back finishes the whole activity whatever the mode.
                if (nav.getBack()) {
                    if (mode == 2) { // 修改模式下返回到查看模式
                        mode = 1;
                        refreshView();
                    } else { // 其他模式返回上一页
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the fields, so the saved server values stay untouched.
                String name = nameEdit.getText().toString().trim();
                String idcard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(nameEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtil.show(idCardEdit.getHint().toString());
                    return;
                }

                // 请求期间暂时禁用提交按钮
                submitButton.setEnabled(false);

                // The button is disabled before branching. Each later exit re-enables it: the
                // empty-password return and every callback.
                if (mode == 2) {
                    String pwd = psdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        submitButton.setEnabled(true);
                        ToastUtil.show(psdEdit.getHint().toString());
                        return;
                    }
                    // Only edit mode sends a password. On success the page pops back to the one
                    // that opened it.
                    AccountApi.updateVerify(name, idcard, pwd, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // 成功
                            submitButton.setEnabled(true);
                            ToastUtil.show(data);
                            if (getActivity() == null) return;
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String code) {
                            // 失败
                            submitButton.setEnabled(true);
                            ToastUtil.show(code);
                        }
                    });
                    return;
                }
                // 去温馨提示
                AccountApi.submitVerify(name, idcard, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The button is re-enabled before the activity check, so it ends up
                        // enabled even when the dialog cannot be shown.
                        submitButton.setEnabled(true);
                        if (getActivity() == null) return;
                        // Only the dialog's confirm moves on, to "SDK1006" with back disabled.
                        // Dismissing the dialog any other way leaves the user on this page.
                        VerifyDialog.showVerifyDialog(getActivity(), new EmptyListener() {
                            @Override
                            public void notice() { // 确认
                                EventBus.getInstance().post(new Gson().toJson(
                                        new Nav.NavBuilder("小号选择", "SDK1006") // 实名认证完成
                                                .setBack(false)
                                                .build()));
                            }
                        });
                    }

                    @Override
                    public void error(String code) {
                        submitButton.setEnabled(true);
                        ToastUtil.show(code);
                    }
                });
            }
        });
    }

    /**
     * 加载实名认证
     */
    public final void loadVerifyInfo() {
        AccountApi.loadVerifyInfo(new RequestListener<VerifyInfoBean.Data>() {
            @Override
            public void onSuccess(VerifyInfoBean.Data data) {
                // info is stored before refreshView runs, so the edit button can read getEdit.
                info = data;

                titleText.setText(data.getText());
                // The two body texts are joined with a line break.
                contentText.setText(data.getText1() + "\n" + data.getText2());
                nameEdit.setText(data.getName());
                idCardEdit.setText(data.getIdcard());
                name = data.getName();
                idcard = data.getIdcard();

                // refreshView then overrides the fields by mode. Mode 1 locks the loaded values,
                // mode 2 clears them for re-entry, and mode 0 leaves them as loaded.
                refreshView();
            }

            @Override
            public void error(String code) {
                ToastUtil.show(code);
                // Fallback text for a failed load. The edit button is hidden because there is no
                // info to edit.
                titleText.setText("根据国家相关规定，请完成实名认证；末成年玩家将受到以下游戏健康限制：");
                contentText.setText("1.某些游戏时间段将受到限制\n2.游戏充值金额将受到限制");
                DpUtil.setVisible(false, editButton);
            }
        });
    }

    public final void initViews() {
        ButtonStyle.applyButtonStyle(detailText);
        ButtonStyle.applyButtonStyle(submitButton);
        refreshView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Close is disabled in onResume and restored in onPause, so it is blocked exactly while
        // this page is in the foreground.
        if (wealActivity != null) wealActivity.setCloseEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (wealActivity != null) wealActivity.setCloseEnabled(true);
    }

    public final void refreshView() {
        // The password row shows only in edit mode.
        DpUtil.setVisible(mode == 2, psdLayout); // 输入密码
        // Mode 0 only hides the edit button. Field enablement and submit visibility stay as the
        // layout or earlier calls left them.
        if (mode == 0) {
            DpUtil.setVisible(false, editButton);
            return;
        }
        if (mode == 1) {
            nameEdit.setText(name);
            idCardEdit.setText(idcard);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);

            // The edit button appears only when the server's info allows editing.
            if (info != null) {
                DpUtil.setVisible(info.getEdit(), editButton);
            } else {
                DpUtil.setVisible(false, editButton);
            }

            DpUtil.setVisible(false, submitButton);
            return;
        }
        // Every mode other than 0 and 1, including unexpected values, ends up here. The fields are
        // cleared and enabled, and submit is shown.
        nameEdit.setText("");
        idCardEdit.setText("");

        nameEdit.setEnabled(true);
        idCardEdit.setEnabled(true);
        DpUtil.setVisible(false, editButton);
        DpUtil.setVisible(true, submitButton);
    }
}
