/*
 * Shows the floating-ball user panel. On every resume it fetches the user's ball data through
 * AccountApi.loadUserBall, then fills in the avatar, names, coin and bind balances and up to five
 * nav sections, and hides any section whose list is null or empty. onCreate builds the adapters,
 * onViewCreated finds the views, attaches the adapters and wires the clicks, and onResume calls
 * loadData, so views and adapters exist before any data arrives. The fetched bean is kept in
 * userBall, which the coin and bind click handlers read. Clicks post Gson-encoded Nav objects on
 * the EventBus, and the switch button's action depends on which KyzhLib listener is set.
 */
package com.bq4.sdk2.pager.weal.fragment.ball;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.bq4.sdk2.widget.CircleImageView;
import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.PhoneNavAdapter;
import org.cocos2dx.lib.GridNavAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ImageLoader;
import org.cocos2dx.lib.LoadingDialog;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.NavAdapter;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.DpUtil;
import org.cocos2dx.lib.AppConfig;

public class BallFragment extends Fragment {

    public GridView grid1View;
    public GridView grid2View;
    public GridView grid3View;
    public GridView grid4View;
    public ListView listView;
    public TextView titleView;
    public TextView accountView;

    public TextView curAccountView;//当前小号
    public TextView coinNameView;//平台币名称
    public TextView coinEnterView;//充值平台币
    public TextView coinView;//平台币余额
    public TextView switchView;
    public CircleImageView headView;//当前用户头像
    public TextView nameView;//当前用户昵称

    public TextView bindView;//绑币余额
    public TextView bindNameView;//绑币名称
    public TextView bindEnterView;//绑币记录

    public static final String KEY_USER_BALL = "USERBALL";
    /**
     * Adapter-to-view pairing: navAdapter1 feeds grid1View, navAdapter2 feeds grid2View,
     * navAdapter3 feeds grid3View, navAdapter5 feeds grid4View, and navAdapter4 feeds listView.
     * They are bound to nav_1, nav_2, nav_3, nav_5 and nav_4 respectively.
     */
    public PhoneNavAdapter navAdapter4;
    public NavAdapter navAdapter1;
    public NavAdapter navAdapter3;
    public GridNavAdapter navAdapter2;
    public GridNavAdapter navAdapter5;
    /**
     * Bean from the most recent successful loadUserBall. It is null until then, and the coin and
     * bind click handlers return early while it is null.
     */
    public UserBallBean userBall;

    public LinearLayout coinLayout;
    public LinearLayout platformCoinLayout;
    public LinearLayout bindCoinLayout;

    /**
     * The bean travels as a Serializable in the arguments Bundle under KEY_USER_BALL. The
     * framework keeps arguments across fragment recreation.
     */
    public static BallFragment newInstance(UserBallBean userBall) {
        BallFragment fragment = new BallFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER_BALL, userBall);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void loadData() {
        // Section visibility comes from the global config and is applied before the request, so it
        // takes effect even when the request fails.
        DpUtil.setVisible(AppConfig.config.getIs_coin(), coinLayout);
        // 平台币的开关
        platformCoinLayout.setVisibility(AppConfig.config.getConfig_button().platform_coin_button_visibility());
        bindCoinLayout.setVisibility(AppConfig.config.getConfig_button().bind_coin_button_visibility());

        // Uses the global sdkToken. The callback writes straight into the views, which relies on
        // loadData running only after onViewCreated has assigned them, as onResume guarantees.
        AccountApi.loadUserBall(AppConfig.sdkToken, new RequestListener<UserBallBean>() {

            @Override
            public void onSuccess(UserBallBean userBallBean) {
                userBall = userBallBean;
                // Same priority as the switch click handler: an account listener wins, then a
                // logout listener, otherwise the button exits the game. The label and the action
                // must stay in step.
                if (KyzhLib.accountListener != null) {
                    switchView.setText("切换小号");
                } else {
                    if (KyzhLib.logoutListener != null) {
                        // 切换账号
                        switchView.setText("切换账号");
                    } else {
                        // 退出游戏
                        switchView.setText("退出游戏");
                    }
                }
                // 上报金币信息
                reportCoinEvent(userBallBean.getUser().getCoin(), userBallBean.getUser().getBind());
                ImageLoader.loadImage(getActivity(), userBallBean.getUser().getHead(), headView);
                nameView.setText(userBallBean.getUser().getPet_name());

                // 当前选中的小号
                if (AppConfig.smallList == null) {
                    // With no current sub-account the label is cleared, so a name from an earlier
                    // load does not linger.
                    curAccountView.setText("");
                } else {
                    curAccountView.setText("当前小号：" + AppConfig.smallList.getUser_name());
                }

                //平台币的
                coinNameView.setText(userBallBean.getUser().getCoin_name());
                accountView.setText("账号：" + userBallBean.getUser().getUser_name());
                DpUtil.setVisible(userBallBean.getUser().getCoin_pay(), coinEnterView);

                //绑币的
                bindView.setText(userBallBean.getUser().getBind());
                bindNameView.setText(userBallBean.getUser().getBind_name());
                DpUtil.setVisible(userBallBean.getUser().getBind_pay(), bindEnterView);

                //平台币的
                coinView.setText(userBallBean.getUser().getCoin());

                // Each nav block follows one pattern: a null or empty list hides its view,
                // otherwise the view is shown and the list is handed to its adapter. NavAdapter
                // takes lists through setNavs, while the grid and phone adapters use bindNavs.
                if (userBallBean.getNav_1() != null && !userBallBean.getNav_1().isEmpty()) {
                    DpUtil.setVisible(true, grid1View);
                    navAdapter1.setNavs(userBallBean.getNav_1());
                } else {
                    DpUtil.setVisible(false, grid1View);
                }

                if (userBallBean.getNav_2() != null && !userBallBean.getNav_2().isEmpty()) {
                    DpUtil.setVisible(true, grid2View);
                    navAdapter2.bindNavs(userBallBean.getNav_2());
                } else {
                    DpUtil.setVisible(false, grid2View);
                }

                if (userBallBean.getNav_3() != null && !userBallBean.getNav_3().isEmpty()) {
                    DpUtil.setVisible(true, grid3View);
                    navAdapter3.setNavs(userBallBean.getNav_3());
                } else {
                    DpUtil.setVisible(false, grid3View);
                }

                if (userBallBean.getNav_4() != null && !userBallBean.getNav_4().isEmpty()) {
                    // The list height is forced to 45dp per row only when there is more than one
                    // entry. For example, 3 entries give 135dp, which dp2px converts to pixels. A
                    // single entry keeps the layout's own height.
                    if (userBallBean.getNav_4() != null && userBallBean.getNav_4().size() > 1) {
                        DpUtil.setHeight(listView, DpUtil.dp2px(listView.getContext(), userBallBean.getNav_4().size() * 45));
                    }
                    DpUtil.setVisible(true, listView);
                    // nav_4 rows go to the phone adapter together with the user's phone number.
                    navAdapter4.setPhone(userBallBean.getUser().getPhone());
                    navAdapter4.bindNavs(userBallBean.getNav_4());
                } else {
                    DpUtil.setVisible(false, listView);
                }

                if (userBallBean.getNav_5() != null && !userBallBean.getNav_5().isEmpty()) {
                    // nav_5 also drives the section title, so titleView is shown and hidden
                    // together with grid4View.
                    titleView.setText(userBallBean.getNav_title());
                    DpUtil.setVisible(true, grid4View, titleView);
                    navAdapter5.bindNavs(userBallBean.getNav_5());
                } else {
                    DpUtil.setVisible(false, grid4View, titleView);
                }
            }

            // A failed load only shows a toast, and the views keep whatever an earlier load put
            // there.
            @Override
            public void error(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapters are created once per fragment instance in onCreate, so they outlive a recreated
        // view and are simply re-attached in onViewCreated.
        navAdapter1 = new NavAdapter(getActivity(), 1);
        navAdapter3 = new NavAdapter(getActivity(), 1);

        navAdapter2 = new GridNavAdapter(getActivity());
        navAdapter5 = new GridNavAdapter(getActivity());
        navAdapter4 = new PhoneNavAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is resolved by name at runtime through ResourceIds rather than through a
        // generated R constant.
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_ball"), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes balances and nav lists each time the panel comes
        // back into view.
        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view is looked up by resource name. Each name must exist in kyzh_fragment_ball,
        // because loadData and the click handlers dereference these fields without null checks.
        switchView = view.findViewById(ResourceIds.getViewId("tvSwitch"));
        headView = view.findViewById(ResourceIds.getViewId("head"));
        nameView = view.findViewById(ResourceIds.getViewId("tvName"));
        curAccountView = view.findViewById(ResourceIds.getViewId("tvCurXiaoHao"));

        //平台币的
        coinView = view.findViewById(ResourceIds.getViewId("tvCoin"));
        coinNameView = view.findViewById(ResourceIds.getViewId("tvCoinName"));
        coinEnterView = view.findViewById(ResourceIds.getViewId("tvCoinEnter"));

        //绑币的
        bindView = view.findViewById(ResourceIds.getViewId("tvBind"));
        bindNameView = view.findViewById(ResourceIds.getViewId("tvBindName"));
        bindEnterView = view.findViewById(ResourceIds.getViewId("tvBindEnter"));

        grid1View = view.findViewById(ResourceIds.getViewId("grid1"));
        grid2View = view.findViewById(ResourceIds.getViewId("grid2"));
        grid3View = view.findViewById(ResourceIds.getViewId("grid3"));
        grid4View = view.findViewById(ResourceIds.getViewId("grid4"));
        listView = view.findViewById(ResourceIds.getViewId("listView"));
        titleView = view.findViewById(ResourceIds.getViewId("tvTitle1"));

        coinLayout = view.findViewById(ResourceIds.getViewId("linCoin"));

        platformCoinLayout = view.findViewById(ResourceIds.getViewId("vPingtaibi"));
        bindCoinLayout = view.findViewById(ResourceIds.getViewId("vBangbi"));

        listView.setAdapter(navAdapter4);
        grid1View.setAdapter(navAdapter1);
        grid2View.setAdapter(navAdapter2);
        grid3View.setAdapter(navAdapter3);
        grid4View.setAdapter(navAdapter5);
        accountView = view.findViewById(ResourceIds.getViewId("tvAccount"));

        // Must run after the lookups above, since it attaches listeners to switchView,
        // coinEnterView and bindEnterView.
        setClickListeners();
    }

    public final void setClickListeners() {
        coinEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bean has loaded yet, so there is no balance or account to pass on.
                if (userBall == null) {
                    return;
                }

                // Builds the page content as a small JSON map. For example, a balance of 100 for
                // account abc gives {"coin":"100","account":"abc"}, which becomes the Nav's
                // content. The whole Nav is then serialized again to a string for the EventBus.
                Map<String, String> params = new HashMap<>();
                params.put("coin", userBall.getUser().getCoin());
                params.put("account", userBall.getUser().getUser_name());
                String content = new Gson().toJson(params);

                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("充值平台币", "SDK2004")
                        .setBack(true).setContent(content).build()));
            }
        });

        bindEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBall == null) {
                    return;
                }
                // Opens the bind-coin record page at the user's bind_url, with back navigation
                // enabled.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("记录", "SDK2006")
                        .setBack(true).setUrl(userBall.getUser().getBind_url()).build()));
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an account listener the button opens the sub-account switch page. With only
                // a logout listener it asks for confirmation and then logs out. With neither it
                // exits the game.
                if (KyzhLib.accountListener != null) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("切换小号", "SDK2002").setBack(true).build()));
                } else {
                    if (KyzhLib.logoutListener != null) {
                        // 切换账号
                        new LoadingDialog.Builder().setConfirmListener(new LoadingDialog.ClickListener() {
                            @Override
                            public void click(AlertDialog alertDialog) {
                                // 确认切换账号时，将用户信息清除
                                KyzhLib.cleanData();
                                // User data is cleared before the listener is notified, so the
                                // host sees a logged-out state. The hosting activity is then
                                // finished.
                                KyzhLib.logoutListener.success();
                                alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelListener(new LoadingDialog.ClickListener() {
                            @Override
                            public void click(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        }).setTitle("温馨提示").setContent("是否要切换账号").build(getActivity()).show();
                    } else {
                        // 退出游戏
                        getActivity().finishAffinity();
                        System.exit(0);
                    }
                }
            }
        });
    }

    /**
     * Sends coin and bind, with origin_event set to "getCoin", as an AppLog event named
     * "game_addiction". If JSONException is thrown it is only printed, and the event is still sent
     * with whatever keys were already set. The balances arrive as the raw strings from the user
     * bean.
     */
    public final void reportCoinEvent(String coin, String bind) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coin", coin);
            jsonObject.put("bind", bind);
            jsonObject.put("origin_event", "getCoin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("game_addiction", jsonObject);
    }
}
