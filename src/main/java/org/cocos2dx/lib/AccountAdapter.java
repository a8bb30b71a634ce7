/*
 * Shows saved member accounts as rows, each with a name and an image that acts as a quick-login
 * trigger. setAccounts swaps the list and refreshes. getView inflates a row, or reuses one through
 * ViewHolder. Tapping a row's image writes that account into AccountStore, then reports to the
 * NoticeListener set by setNoticeListener: success when the store holds any accounts, error
 * otherwise.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.MemberUserBean;
import com.bq4.sdk2.listener.NoticeListener;

import java.util.ArrayList;

/**
 * 切号列表快速登录
 */
public class AccountAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater; // BaseAdapter没有自带的inflater

    /**
     * The caller's list is kept by reference, so changes the caller makes appear after the next
     * notifyDataSetChanged.
     */
    public ArrayList<MemberUserBean> accounts;
    /**
     * Must be set through setNoticeListener before any row image is tapped, because onClick calls
     * it without a null check.
     */
    public NoticeListener noticeListener;

    /**
     * 构造方法，传入上下文
     */
    public AccountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAccounts(ArrayList<MemberUserBean> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 显示的list长度
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // 获取每一个实例
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // 每个项目的ID，0开始
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {// 系统默认传参，

        ViewHolder viewHolder = null;
        // 判断是否是第一次使用
        if (convertView == null) {
            // Inflated with a null root, so no parent layout params are applied. The holder caches
            // the two child views so recycled rows skip findViewById.
            convertView =
                    inflater.inflate(ResourceIds.getLayoutId("kyzh_item_account"), null, false); // 把子布局转成View
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(ResourceIds.getViewId("tv1"));
            viewHolder.avatarView = convertView.findViewById(ResourceIds.getViewId("iv1"));
            // 设置标记，表示convertView不为空，可以重复使用
            convertView.setTag(viewHolder);
        } else {
            // 取出缓存
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 取出list中position位置的内容
        final MemberUserBean account = accounts.get(position);
        // 赋值
        viewHolder.nameView.setText(account.getName());
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store is updated before the check below, so the success branch sees this
                // account already written.
                AccountStore.update(account.getName(), account.getPassword(), true);
                // A null or empty store list counts as failure and sends an empty message to
                // error.
                if (AccountStore.getAccounts() != null && AccountStore.getAccounts().size() != 0) {
                    noticeListener.success();
                } else {
                    noticeListener.error("");
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 用ViewHolder标记一下存取的东西，方便提高效率
     */
    public class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
    }

    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }
}
