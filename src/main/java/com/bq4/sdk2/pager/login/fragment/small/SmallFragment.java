/*
 * Shows the main account's nickname, avatar and VIP level above a list of its sub-accounts, and
 * lets the user switch main account, add a sub-account or pick one to enter. Each onResume calls
 * loadData, which sends two independent requests: one only saves the main account's user name, and
 * the other fills the header and list and may then choose a sub-account automatically. Choosing
 * one, by tap or automatically, writes the item to AppConfig.smallList and posts a serialized Nav
 * with code "SDK1007" on the EventBus, which drives navigation. The static cancelAutoSelect flag
 * suppresses one automatic choice.
 */
package com.bq4.sdk2.pager.login.fragment.small;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ButtonStyle;
import org.cocos2dx.lib.ConfigStore;
import org.cocos2dx.lib.ImageLoader;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.DpUtil;

/**
 * 小号界面
 */
public class SmallFragment extends Fragment {
    public TextView addButton;
    public ListView smallList;
    public ImageView headImage;
    public TextView nameText;
    public TextView vipText;
    public TextView switchButton;//切换账号
    public SmallListAdapter adapter;


    // 为 true 时跳过一次自动选择
    public static boolean cancelAutoSelect = false;

    /**
     * Holds the list from the last successful load. Item clicks index into it by position, so it
     * must be the same list the adapter shows; loadData passes this same reference to setItems.
     */
    public ArrayList<SmallBean.Data.Small_list> smallItems = new ArrayList<>(); // 小号列表


    public SmallFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SmallFragment.
     */
    public static SmallFragment newInstance() {
        Bundle args = new Bundle();
        SmallFragment fragment = new SmallFragment();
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
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_small"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 销毁 - 设置 可以自动选择
        cancelAutoSelect = false;
        Logger.get("").info("重置 可以自动选择");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page when it returns to the foreground, for
        // example after the add page pops. It also means automatic selection can run again on each
        // return.
        loadData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = view.findViewById(ResourceIds.getViewId("tvAdd"));
        smallList = view.findViewById(ResourceIds.getViewId("listSmall"));
        headImage = view.findViewById(ResourceIds.getViewId("head"));
        nameText = view.findViewById(ResourceIds.getViewId("tvName"));
        vipText = view.findViewById(ResourceIds.getViewId("tvVip"));
        switchButton = view.findViewById(ResourceIds.getViewId("tvSwitch"));

        // Both calls depend on the views found above. loadData runs later, in onResume, so the
        // adapter already exists when results arrive.
        initAdapter();
        setListeners();
    }


    public final void initAdapter() {
        adapter = new SmallListAdapter(getActivity());
        smallList.setAdapter(adapter);


        ButtonStyle.applyButtonStyle(addButton);
        // The add button is shown only when the app config enables sub-account creation; otherwise
        // it takes no layout space.
        if (AppConfig.config.getSmalluser()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void setListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is logged out before the login page is requested. setBack(false) on
                // that Nav marks it as a page without a way back here.
                KyzhLib.logOut(null);
                EventBus.getInstance().post(new Gson().toJson(
                        new Nav.NavBuilder("首选登录", "SDK0000") // 切换账号
                                .setBack(false)
                                .build()));
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setBack(true) lets the add page pop back to this one, and the resulting onResume
                // reloads the list.
                EventBus.getInstance().post(new Gson().toJson(
                        new Nav.NavBuilder("添加小号", "SDK1004")
                                .setBack(true)
                                .build()));
            }
        });

        smallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into smallItems because the adapter shows that same
                // list.
                AppConfig.smallList = smallItems.get(position);
                EventBus.getInstance().post(new Gson().toJson(
                        new Nav.NavBuilder("登录结果", "SDK1007") // 切换小号 的转移通道
                                .setBack(true)
                                .build()));
            }
        });
    }

    /**
     * 加载用户数据
     */
    public final void loadData() {
        // 获取大账号信息
        AccountApi.loadUserBall(AppConfig.sdkToken, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean data) {
                // A null body is ignored and the stored name stays as it was. Errors are ignored
                // too, so this request never changes what the page shows.
                if (data == null) return;
                // 更新 大账号名
                ConfigStore.put(ConfigStore.USER_NAME, data.getUser().getUser_name());
            }

            @Override
            public void error(String code) {

            }
        });

        // 小号界面初始信息
        AccountApi.loadSmallInfo(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {

                nameText.setText(data.getPet_name());
                // These are static fields on AppConfig, so they keep the last loaded avatar and
                // nickname after this page is gone.
                AppConfig.face = data.getFace();
                AppConfig.petName = data.getPet_name();

                // 持久化 小号名
                ConfigStore.put(ConfigStore.PET_NAME, data.getPet_name());

                ImageLoader.loadImage(getActivity(), data.getFace(), headImage);
                // The reference is replaced, not copied, and it may be null. The adapter's
                // getCount treats null as an empty list.
                smallItems = data.getSmall_list();
                adapter.setItems(smallItems);
                vipText.setText("会员等级:" + data.vip);

                // The VIP icon is fetched on a separate thread. The finished drawable is handed
                // back through vipText.post, so the view itself is changed on its own thread.
                new Thread(() -> {
                    try {
                        Drawable drawable_left = ImageLoader.loadDrawableFromUrl(data.huiyuan_img);
                        if (drawable_left != null) {
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // are set here to a 10dp square converted to pixels.
                            int w = DpUtil.dpToPx(10.0F);
                            drawable_left.setBounds(0, 0, w, w);
                            vipText.post(() -> vipText.setCompoundDrawables(null, null, drawable_left, null));
                        } else {
                            Logger.get("").warn("huiyuan_img 会员图片返回空");
                        }

                    } catch (Throwable e) {
                        // Catching Throwable means any failure, such as a bad URL or a decode
                        // error, is only logged and the thread ends. The text keeps no icon.
                        Logger.get("").error(e);
                    }
                }).start();

                // The check sits after the header and list are filled, so the page still shows its
                // data. Returning skips both automatic rules below, and clearing the flag lets the
                // next load select automatically again.
                if (cancelAutoSelect) {
                    Logger.get("").info("取消 自动选择");
                    cancelAutoSelect = false;
                    return;
                }

                // 自动选择 操作
                if (AppConfig.smallList != null && smallItems != null) {
                    for (SmallBean.Data.Small_list item : smallItems) {
                        if (AppConfig.smallList.getUid().equals(item.getUid())) {
                            // The stored item is replaced by the freshly loaded one, so later
                            // readers see its current fields rather than the old copy's.
                            AppConfig.smallList = item;
                            EventBus.getInstance().post(new Gson().toJson(
                                    new Nav.NavBuilder("登录结果", "SDK1007") // 切换小号 的转移通道
                                            .setBack(true)
                                            .build()));
                            Logger.get("").info("自动选择用户要切换的小号：" + AppConfig.smallList.getUid());
                            return;
                        }
                    }
                }

                // 只有一个小号时自动选择
                if (smallItems != null && smallItems.size() == 1) {
                    AppConfig.smallList = smallItems.get(0);
                    EventBus.getInstance().post(new Gson().toJson(
                            new Nav.NavBuilder("登录结果", "SDK1007") // 切换小号 的转移通道
                                    .setBack(true)
                                    .build()));
                    Logger.get("").info("自动选择第一个小号登录：" + AppConfig.smallList.getUid());
                }
            }

            @Override
            public void error(String code) {
                // On failure the list and header keep whatever an earlier load put there.
                ToastUtil.show(code);
            }
        });
    }


    /**
     * Binds sub-account items to list rows and reuses each row's views through a ViewHolder kept
     * in the view's tag. Before setItems is called, items is null and getCount reports 0, so
     * getItem and getView are not reached.
     */
    public class SmallListAdapter extends BaseAdapter {


        public ArrayList<SmallBean.Data.Small_list> items;
        public Context context;
        public LayoutInflater inflater;

        public SmallListAdapter(Context context) {

            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<SmallBean.Data.Small_list> items) {
            this.items = items;
            // This makes the ListView re-query getCount and rebind the visible rows with the new
            // list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position, so the same item can get a different id after a
            // reload.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                // The row is inflated without a parent, so the layout attributes on its root are
                // not applied from XML.
                view = inflater.inflate(ResourceIds.getLayoutId("kyzh_item_smalllist"), null, false);
                holder = new ViewHolder();

                holder.numText = view.findViewById(ResourceIds.getViewId("tvNum"));
                holder.nameText = view.findViewById(ResourceIds.getViewId("tvName"));
                holder.tagText = view.findViewById(ResourceIds.getViewId("tvTag"));
                holder.enterText = view.findViewById(ResourceIds.getViewId("tvEnter"));

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            SmallBean.Data.Small_list item = items.get(position);
            // Rows are numbered from 1, so position 0 shows "1".
            holder.numText.setText(String.valueOf(position + 1));

            // 修改数字 背景框颜色
            GradientDrawable numBackground = (GradientDrawable) holder.numText.getBackground();
            // The cast requires the row layout to give this view a shape background. The 1px
            // outline takes the current button colour on every bind.
            numBackground.setStroke(1, ButtonStyle.getButtonBackgroundColor());

            GradientDrawable tagBackground = (GradientDrawable) holder.tagText.getBackground();
            tagBackground.setStroke(1, ButtonStyle.getButtonBackgroundColor());

            holder.numText.setBackground(numBackground);
            holder.tagText.setBackground(tagBackground);

            holder.nameText.setText(item.getUser_name());
            // The tag shows only when is_login is exactly 1. Both branches set visibility because
            // a recycled row would otherwise keep the previous item's state.
            if (item.getIs_login() == 1) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            public TextView numText;//小号排序
            public TextView nameText;//小号名称
            public TextView tagText;//登陆标识
            public TextView enterText;//进入游戏按钮
        }
    }
}
