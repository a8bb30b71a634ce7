/*
 * Shows a customer-service page listing a QQ entry and a WeChat entry, plus the hotline hours, all
 * taken from AppConfig.config. newInstance stores the Nav in the arguments. onViewCreated reads it
 * back, wires the title and list, and fills the list through updateServiceInfo. Tapping a row
 * opens a confirmation dialog, and confirming opens an external link for that channel. The
 * fragment's kefuItems list and the adapter share the same list object, so a clicked position
 * indexes both the same way.
 */
package com.bq4.sdk2.pager.weal.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.LoadingDialog;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.AppConfig;


public class KefuFragment extends Fragment {
    public Nav nav;
    public TitleView titleView;
    public ListView listView;
    public TextView workingTimeView;
    public ServiceAdapter adapter;
    /**
     * The same list object is given to the adapter, so the click handler's kefuItems.get(i)
     * matches the row shown at position i.
     */
    public ArrayList<Config.Data.KefuServiceItem> kefuItems = new ArrayList<>();

    static public KefuFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        KefuFragment fragment = new KefuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clearing first keeps repeated calls from adding duplicate rows. Requires adapter to exist,
     * because it ends with adapter.setItems.
     */
    public final void updateServiceInfo() {
        workingTimeView.setText(String.format("热线客服时间：%s点-%s点", AppConfig.config.getKefu_service().work_hour_start,
                AppConfig.config.getKefu_service().work_hour_end));

        kefuItems.clear();
        kefuItems.add(new Config.Data.KefuServiceItem(ResourceIds.getDrawableId("ic_login_qq"), "QQ客服", AppConfig.config.getKefu_service().qq_code));
        kefuItems.add(new Config.Data.KefuServiceItem(ResourceIds.getDrawableId("ic_login_wechat"), "微信客服", AppConfig.config.getKefu_service().wx_url));
        adapter.setItems(kefuItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_kefu"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(ResourceIds.getViewId("title"));
        listView = view.findViewById(ResourceIds.getViewId("grid"));
        workingTimeView = view.findViewById(ResourceIds.getViewId("working_time"));

        bindItemClick();

        titleView.initTitle(nav.getName(), ResourceIds.getColorId("kyzh_font_33"),
                true, true);

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Nav marked as back pops this fragment off the back stack. Otherwise the close
                // button finishes the host activity.
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        // Created before updateServiceInfo, which passes the rows to it.
        adapter = new ServiceAdapter(getActivity());
        listView.setAdapter(adapter);
        updateServiceInfo();
    }

    public final void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Config.Data.KefuServiceItem serviceItem = kefuItems.get(i);
                LoadingDialog.Builder builder = new LoadingDialog.Builder()
                        .setConfirmListener(new LoadingDialog.ClickListener() {
                            @Override
                            public void click(@NonNull AlertDialog dialog) {
                                try {
                                    // The channel is identified by comparing the item's icon
                                    // resource id, not its name or its value.
                                    if (ResourceIds.getDrawableId("ic_login_qq") == serviceItem.icon) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true")));
                                    } else if (ResourceIds.getDrawableId("ic_login_wechat") == serviceItem.icon) {
                                        // The WeChat row opens the configured wx_url as a URI.
                                        Uri uri = Uri.parse(serviceItem.value);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    ToastUtil.show("无法打开QQ");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    // The dialog is dismissed whether the launch worked, failed or
                                    // threw.
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setCancelListener(new LoadingDialog.ClickListener() {
                            @Override
                            public void click(@NonNull AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle("温馨提示")
                        .setContent(String.format("即将跳转联系%s ^_^", serviceItem.name));

                builder.build(getActivity()).show();
            }
        });
    }

    public class ServiceAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<Config.Data.KefuServiceItem> items;

        public ServiceAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<Config.Data.KefuServiceItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns zero until setItems has run, so the list can be attached before any data
            // arrives.
            if (items == null)
                return 0;
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // Inflates and caches child views only for a new row. Recycled rows reuse the holder
            // stored in the view's tag.
            if (view == null) {
                view = inflater.inflate(ResourceIds.getLayoutId("kyzh_item_kefu"), null, false);
                holder = new ItemViewHolder();
                holder.iconView = view.findViewById(ResourceIds.getViewId("icon"));
                holder.nameView = view.findViewById(ResourceIds.getViewId("name"));
                holder.valueView = view.findViewById(ResourceIds.getViewId("value"));
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            Config.Data.KefuServiceItem item = items.get(i);
            holder.iconView.setImageResource(item.icon);
            holder.nameView.setText(item.name);

            // The QQ and WeChat rows show fixed labels in place of their configured values. Only
            // other icons fall through to display item.value.
            if (ResourceIds.getDrawableId("ic_login_qq") == item.icon) {
                holder.valueView.setText("企点客服");
                return view;
            }

            if (ResourceIds.getDrawableId("ic_login_wechat") == item.icon) {
                holder.valueView.setText("星辰工作室");
                return view;
            }

            holder.valueView.setText(item.value);

            return view;
        }

        public class ItemViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public TextView valueView;
        }
    }
}
