/*
 * Shows a paged list of notices. Page 1 is requested when the view is made, and each tap on the
 * "load more" footer asks for the next page. The page field is shared by the footer click,
 * loadNotices and its callbacks. A page 1 response replaces the adapter's list, and later pages
 * are appended to it. The footer is visible only while more pages remain. Tapping a row hands
 * NavActionHandler a new Nav carrying that notice's id with back set to true.
 */
package com.bq4.sdk2.pager.weal.fragment.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.NoticeBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.NoticeApi;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.DpUtil;
import org.cocos2dx.lib.NavActionHandler;


public class NoticeFragment extends Fragment {

    /**
     * Starts at 1 each time the view is made, and is incremented by the footer.
     */
    public int page = 1;
    public ListView listView;
    /**
     * Also set on listView by initList, so it must exist before initList runs.
     */
    public NoticeAdapter adapter;
    public View footerView;
    public LinearLayout emptyView;

    /**
     * Wraps the Nav in the arguments under "nav", which is the key onViewCreated reads.
     */
    public static NoticeFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_notice"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取导航信息
        final Nav nav = (Nav) getArguments().getSerializable("nav");

        // 实例titleView
        TitleView titleView = view.findViewById(ResourceIds.getViewId("titleView"));
        emptyView = view.findViewById(ResourceIds.getViewId("empty"));
        listView = view.findViewById(ResourceIds.getViewId("listView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nav.getBack()) {
                    // 如果需要返回，就执行等同于返回的操作
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        // The title is fixed text here, unlike NoticeDetailFragment, which uses nav.getName().
        titleView.setTitle("资讯公告", ResourceIds.getColorId("kyzh_font_33"), true, false);

        adapter = new NoticeAdapter(getActivity());
        // The fragment object can outlive its view, for example on the back stack. Resetting here
        // makes a recreated view start again from page 1 instead of the last page reached.
        page = 1;
        // initList creates footerView, which the loadNotices callback shows or hides, so it must
        // run before the request.
        initList();

        loadNotices();

        initItemClickListener();
    }

    public final void initItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the clicked position indexes adapter.data
                // directly. The new Nav carries "公告详情", "SDK2003", the notice id and back = true.
                // With back set, NoticeDetailFragment's close button pops the back stack.
                NavActionHandler.handle(getActivity(), new Nav.NavBuilder("公告详情", "SDK2003").setId(adapter.data.get(position).getId()).setBack(true).build());
            }
        });
    }

    public final void loadNotices() {
        // The callbacks read the page field when the response arrives, not the value it had when
        // the request was sent.
        NoticeApi.requestNoticeList(page, new RequestListener<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean noticeBean) {
                // The footer stays visible only while page < getMax_p(). For example, with max 3
                // it shows after pages 1 and 2 and hides after page 3.
                DpUtil.setVisible(page < noticeBean.getMax_p(), footerView);

                // Page 1 replaces the list, so reloading page 1 does not duplicate rows. Any later
                // page is appended after the rows already shown.
                if (page == 1) {
                    adapter.setData(noticeBean.getData());
                } else {
                    adapter.appendData(noticeBean.getData());
                }
            }

            @Override
            public void error(String error) {
                // Undoes the footer's increment so the next tap requests the failed page again. A
                // failed page 1 leaves page at 1.
                if (page > 1) page--;
                ToastUtil.show(error);
            }
        });
    }

    public void initList() {
        // Inflated with no parent, so it becomes the ListView's footer rather than part of the
        // fragment layout.
        footerView = LayoutInflater.from(getActivity()).inflate(ResourceIds.getLayoutId("kyzh_loadmore"), null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is incremented before the request starts and rolled back if the request
                // fails, so a retry asks for the same page.
                page++;
                loadNotices();
            }
        });

        // The footer is added before setAdapter, the order that older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // The empty view appears while the adapter reports zero items, which includes the time
        // before the first response arrives, when data is still null.
        listView.setEmptyView(emptyView);
    }

    /**
     * Holds the bean list given to setData; it is null until the first page arrives. getCount
     * counts null as zero rows, so the list can be drawn before any data exists.
     */
    public class NoticeAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<NoticeBean.Data> data;

        public NoticeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Adds to the list object that setData stored, so setData must have run first. That is the
         * case because page 1 always goes through setData.
         */
        public void appendData(ArrayList<NoticeBean.Data> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void setData(ArrayList<NoticeBean.Data> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position; nothing here looks up items by id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeViewHolder holder;
            // ListView passes back rows it created earlier. Only a new row is inflated and has its
            // TextViews looked up; a reused row gets its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.getLayoutId("kyzh_item_news"), null, false);
                holder = new NoticeViewHolder();
                holder.titleView = convertView.findViewById(ResourceIds.getViewId("tvTitle"));
                holder.timeView = convertView.findViewById(ResourceIds.getViewId("tvTime"));
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            NoticeBean.Data notice = data.get(position);
            holder.titleView.setText(notice.getTitle());
            holder.timeView.setText(notice.getTime());
            return convertView;
        }

        public class NoticeViewHolder {
            public TextView titleView;
            public TextView timeView;
        }
    }
}
