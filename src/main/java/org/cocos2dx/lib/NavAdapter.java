/*
 * Shows navigation entries as rows, each with a title and an icon loaded from the entry's icon
 * URL. A row click branches on the entry. Type "999" goes to NavActionHandler. The
 * customer-service entry may open an external app or be rewritten to a "kefu" entry. All other
 * entries start KyzhWealActivity when mode is 0, or are posted as Gson JSON on the EventBus
 * otherwise.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {
    public Context context;

    public LayoutInflater inflater; //BaseAdapter没有自带的inflater

    public ArrayList<Nav> navs;

    //点击模式
    public int mode;

    /**
     * 构造方法，传入上下文和模式
     */
    public NavAdapter(Context context, int mode) {
        //mode=0,为直接打开， mode！=0 为点击后回调
        this.mode = mode;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setNavs(ArrayList<Nav> navs) {
        this.navs = navs;

        notifyDataSetChanged();
    }

    /**
     * When a list is already held, it is refilled in place, so other holders of that list see the
     * new items. When none is held yet, the argument itself is adopted.
     */
    public void updateNavs(ArrayList<Nav> navs) {
        if (this.navs != null) {
            this.navs.clear();
            this.navs.addAll(navs);
        } else {
            this.navs = navs;
        }

        //清空并重新添加数据，然后更新
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //显示的list长度
        return navs == null ? 0 : navs.size();
    }

    @Override
    public Object getItem(int position) {
        //获取每一个实例
        return navs.get(position);
    }

    @Override
    public long getItemId(int position) {
        //每个项目的ID，0开始
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {//系统默认传参，

        ViewHolder viewHolder = null;
        //判断是否是第一次使用
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.getLayoutId("kyzh_item_ball_type2"), null, false);    //把子布局转成View
            viewHolder = new ViewHolder();

            viewHolder.titleView = convertView.findViewById(ResourceIds.getViewId("tvTitle"));
            viewHolder.iconView = convertView.findViewById(ResourceIds.getViewId("ivIcon"));


            //设置标记，表示convertView不为空，可以重复使用
            convertView.setTag(viewHolder);
        } else {
            //取出缓存
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //取出list中position位置的内容
        final Nav nav = navs.get(position);
        //赋值
        viewHolder.titleView.setText(nav.getName());
        // A new listener is attached on every bind, so it captures the entry at this position even
        // when the row view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type "999" skips every other branch. It hands the entry to NavActionHandler only
                // when context is an Activity; otherwise the click does nothing.
                if (!TextUtils.equals(nav.getType(), "999")) {
                    //点击联系客服
                    if ("联系客服".equals(nav.getName())) {
                        // The customer-service entry is matched by its displayed name. Unless
                        // UserSession.isCloudPhone is true, the app named by AppConfig.authPackage
                        // is probed through authActivity; if found, its launchActivity is started.
                        // This branch returns before the mode check.
                        if (!UserSession.isCloudPhone()) {
                            //真机
                            Intent intent = new Intent();
                            intent.setClassName(AppConfig.authPackage, AppConfig.authActivity);
                            //检查是否有能够接收该intent的类
                            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            //说明有能接收的组件,则可以跳转
                            if (resolveInfo != null) {
                                Intent intent2 = new Intent();
                                intent2.setComponent(new ComponentName(AppConfig.authPackage, AppConfig.launchActivity));
                                // Required when context is not an Activity.
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            } else {
                                if (context instanceof Activity) {
                                    //没找到,提示下载
                                    PopDialogWebView.showInstallDialog((Activity) context, "请下载星河游戏平台联系客服^_^", true);
                                }
                            }
                            return;
                        } else {
                            Logger.with("").d("新版联系客服 重定向");
                            // On a cloud phone the entry itself is changed to type "kefu" with no
                            // URL, then falls through to the mode branch. The change stays on the
                            // list item.
                            nav.setType("kefu");
                            nav.setUrl(null);
                        }
                    }
                    //如果mode=0 ，直接点击进入下一个界面
                    if (mode == 0) {
                        // The back flag is false for a direct launch and true on the event path,
                        // and it travels inside the JSON.
                        nav.setBack(false);
                        KyzhWealActivity.startWithNav(context, nav);
                    } else {
                        //回调接口
                        nav.setBack(true);
                        EventBus.getInstance().post(new Gson().toJson(nav));
                    }
                } else {
                    if (context instanceof Activity) {
                        NavActionHandler.handle((Activity) context, nav);
                    }
                }
            }
        });


        // 加载图标
        ImageLoader.loadImageWithAppContext(nav.getIcon(), viewHolder.iconView);
        return convertView;
    }

    /**
     * 用ViewHolder标记一下存取的东西，方便提高效率
     */
    public class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
    }
}
