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

import org.cocos2dx.lib.d2;
import org.cocos2dx.lib.m_2;
import org.cocos2dx.lib.n1;
import org.cocos2dx.lib.p0;

public class KefuFragment extends Fragment {
    public Nav nav;
    public TitleView titleView;
    public ListView listView;
    public TextView workingTimeView;
    public ServiceAdapter adapter;
    public ArrayList<Config.Data.KefuServiceItem> kefuItems = new ArrayList<>();

    static public KefuFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        KefuFragment fragment = new KefuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void updateServiceInfo() {
        workingTimeView.setText(String.format("热线客服时间：%s点-%s点", p0.p.getKefu_service().work_hour_start,
                p0.p.getKefu_service().work_hour_end));

        kefuItems.add(new Config.Data.KefuServiceItem(m_2.c("ic_login_qq"), "QQ客服", p0.p.getKefu_service().qq_code));
        kefuItems.add(new Config.Data.KefuServiceItem(m_2.c("ic_login_wechat"), "微信客服", p0.p.getKefu_service().wx_url));
        adapter.setItems(kefuItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(m_2.e("kyzh_fragment_kefu"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(m_2.d("title"));
        listView = view.findViewById(m_2.d("grid"));
        workingTimeView = view.findViewById(m_2.d("working_time"));

        bindItemClick();

        titleView.initTitle(nav.getName(), m_2.b("kyzh_font_33"),
                true, true);

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        adapter = new ServiceAdapter(getContext());
        listView.setAdapter(adapter);
        updateServiceInfo();
    }

    public final void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Config.Data.KefuServiceItem serviceItem = kefuItems.get(i);
                n1.c_2 builder = new n1.c_2()
                        .b(new n1.d_2() {
                            @Override
                            public void click(@NonNull AlertDialog dialog) {
                                try {
                                    if (m_2.c("ic_login_qq") == serviceItem.icon) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true")));
                                    } else if (m_2.c("ic_login_wechat") == serviceItem.icon) {
                                        Uri uri = Uri.parse(serviceItem.value);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    d2.a("无法打开QQ");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .a(new n1.d_2() {
                            @Override
                            public void click(@NonNull AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .d("温馨提示")
                        .a(String.format("即将跳转联系%s ^_^", serviceItem.name));

                builder.a(getContext()).b();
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
            if (view == null) {
                view = inflater.inflate(m_2.e("kyzh_item_kefu"), null, false);
                holder = new ItemViewHolder();
                holder.iconView = view.findViewById(m_2.d("icon"));
                holder.nameView = view.findViewById(m_2.d("name"));
                holder.valueView = view.findViewById(m_2.d("value"));
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            Config.Data.KefuServiceItem item = items.get(i);
            holder.iconView.setImageResource(item.icon);
            holder.nameView.setText(item.name);

            if (m_2.c("ic_login_qq") == item.icon) {
                holder.valueView.setText("企点客服");
                return view;
            }

            if (m_2.c("ic_login_wechat") == item.icon) {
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
