/*
 * Shows the user's pay records a page at a time, in the same way as the notice list. The first
 * page is requested when the view is made. Tapping the "load more" footer increments page and
 * requests it again. A page 1 response replaces the adapter's orders, and later pages are
 * appended. Each row shows an icon loaded through ImageLoader along with the payment, money, time
 * and status texts.
 */
package com.bq4.sdk2.pager.weal.fragment.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.PayRecordBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ImageLoader;
import org.cocos2dx.lib.PayApi;
import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.DpUtil;


public class PayRecordFragment extends Fragment {

    /**
     * Shared by the footer click, loadRecords and its callbacks. It is incremented before a
     * request and decremented after a failed one.
     */
    public int page = 1;
    public TextView moneyView;
    public TextView tvNum;
    public PayRecordAdapter adapter;
    public ListView listView;
    public View footerView;
    public LinearLayout emptyView;

    /**
     * Stores the Nav under "nav" for onViewCreated to read back.
     */
    public static PayRecordFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.getLayoutId("kyzh_fragment_payrecord"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取导航信息
        final Nav nav = (Nav) getArguments().getSerializable("nav");

        // 实例titleView
        TitleView titleView = view.findViewById(ResourceIds.getViewId("titleView"));
        emptyView = view.findViewById(ResourceIds.getViewId("empty"));
        moneyView = view.findViewById(ResourceIds.getViewId("tvMoney"));
        tvNum = view.findViewById(ResourceIds.getViewId("tvNum"));
        listView = view.findViewById(ResourceIds.getViewId("listView"));

        titleView.setTitle("充值记录", ResourceIds.getColorId("kyzh_font_33"), true, false);

        adapter = new PayRecordAdapter(getActivity());
        // Creates footerView and sets the adapter on the list before loadRecords, whose callback
        // shows or hides the footer.
        initList();

        loadRecords();

        titleView.getClose().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the back stack when the Nav says it was pushed there, otherwise finishes
                // the activity.
                if (nav.getBack()) {
                    // 如果需要返回，就执行等同于返回的操作
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    public final void loadRecords() {
        PayApi.requestPayRecords(page, new RequestListener<PayRecordBean>() {
            @Override
            public void onSuccess(PayRecordBean payRecordBean) {
                // The footer shows only while page < getMax_p(). For example, with max 2 it shows
                // after page 1 and hides after page 2.
                DpUtil.setVisible(page < payRecordBean.getMax_p(), footerView);
                // Page 1 replaces the rows and any later page adds to them, so the current page
                // value decides which adapter call runs.
                if (page == 1) {
                    adapter.setOrders(payRecordBean.getData());
                } else {
                    adapter.appendOrders(payRecordBean.getData());
                }
            }

            @Override
            public void error(String error) {
                // Rolls back the footer's increment so another tap retries the same page. Page
                // never drops below 1.
                if (page > 1) page--;
                ToastUtil.show(error);
            }
        });
    }

    public void initList() {
        footerView = LayoutInflater.from(getActivity()).inflate(ResourceIds.getLayoutId("kyzh_loadmore"), null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This increment is undone if the load fails, so tapping again asks for the page
                // that failed.
                page++;
                loadRecords();
            }
        });

        // The footer is added before setAdapter, the order older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Shown while the adapter has no orders, including before the first response.
        listView.setEmptyView(emptyView);
    }

    /**
     * orders is null until setOrders runs; getCount then reports zero rows.
     */
    public class PayRecordAdapter extends BaseAdapter {

        /**
         * Kept because getView casts it to Activity for ImageLoader. The fragment passes
         * getActivity(), so the cast holds.
         */
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<PayRecordBean.Order> orders;

        public PayRecordAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Adds to the list stored by setOrders, which always runs first for page 1.
         */
        public void appendOrders(ArrayList<PayRecordBean.Order> data) {
            this.orders.addAll(data);
            notifyDataSetChanged();
        }

        public void setOrders(ArrayList<PayRecordBean.Order> data) {
            this.orders = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayRecordViewHolder holder;
            // New rows are inflated and get a holder with their five views; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.getLayoutId("kyzh_item_payhistory"), null, false);
                holder = new PayRecordViewHolder();
                holder.iconView = convertView.findViewById(ResourceIds.getViewId("iv1"));
                holder.paymentView = convertView.findViewById(ResourceIds.getViewId("tv1"));
                holder.moneyView = convertView.findViewById(ResourceIds.getViewId("tv2"));
                holder.timeView = convertView.findViewById(ResourceIds.getViewId("tv3"));
                holder.statusView = convertView.findViewById(ResourceIds.getViewId("tv4"));
                convertView.setTag(holder);
            } else {
                holder = (PayRecordViewHolder) convertView.getTag();
            }
            PayRecordBean.Order order = orders.get(position);
            // Each bind asks ImageLoader for the order's icon, including on recycled rows, so the
            // image follows the row's current order.
            ImageLoader.loadImage((Activity) context, order.getIcon(), holder.iconView);
            holder.paymentView.setText(order.getPayment());
            holder.moneyView.setText(order.getMoney());
            holder.timeView.setText(order.getOrder_time());
            holder.statusView.setText(order.getStatus());
            return convertView;
        }

        public class PayRecordViewHolder {
            public ImageView iconView;
            public TextView paymentView;
            public TextView moneyView;
            public TextView timeView;
            public TextView statusView;
        }
    }
}
