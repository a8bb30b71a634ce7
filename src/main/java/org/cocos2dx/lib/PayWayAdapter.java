/*
 * Feeds a list of pay methods to an AdapterView, one row per entry of payWays. Each row shows the
 * entry's name and icon and is drawn as selected or not from its select flag. Rows are recycled
 * through a ViewHolder kept in the view's tag. Every bind resets all selection styling, so a
 * recycled row never keeps the look of the entry it showed before.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.PayConfigBean;

import java.util.ArrayList;

public class PayWayAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public  ArrayList<PayConfigBean.Data.PayMent> payWays;

    public PayWayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference and redraws; a null list shows no rows.
     */
    public void setPayWays(ArrayList<PayConfigBean.Data.PayMent> payWays) {
        this.payWays = payWays;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payWays == null ? 0 : payWays.size();
    }

    @Override
    public Object getItem(int position) {
        return payWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder{
        public ImageView iconView;
        public TextView nameText;
        public ImageView checkIcon;
        public LinearLayout selectLayout;
        public LinearLayout rootLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            // With no parent given, the layout_ attributes on the item root are ignored and the
            // list supplies default params.
            convertView = inflater.inflate(ResourceIds.getLayoutId("kyzh_item_payway"), null, false);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(ResourceIds.getViewId("tvPayName"));
            holder.iconView = convertView.findViewById(ResourceIds.getViewId("payIcon"));
            holder.checkIcon = convertView.findViewById(ResourceIds.getViewId("ivSelect"));
            holder.selectLayout = convertView.findViewById(ResourceIds.getViewId("linSelect"));
            holder.rootLayout = convertView.findViewById(ResourceIds.getViewId("linRoot"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayConfigBean.Data.PayMent payWay = payWays.get(position);
        holder.nameText.setText(payWay.getName());
        // The cast needs the adapter to have been built with an Activity context; any other
        // Context throws ClassCastException here.
        ImageLoader.loadImage((Activity) context, payWay.getIcon(), holder.iconView);
        // mutate gives this row its own drawable state, so recoloring its background does not
        // change other rows that share the same resource; both backgrounds must be
        // GradientDrawables for the casts.
        GradientDrawable gradientDrawable2select = (GradientDrawable) holder.rootLayout.getBackground().mutate();
        GradientDrawable gradientDrawable2check = (GradientDrawable) holder.selectLayout.getBackground().mutate();
        // Selected rows get the button color as the fill of the check area and as the 1px border
        // of the row, plus the agree icon; others get the kyzh_00 fill, the kyzh_eeeeee border and
        // the noagree icon.
        if (payWay.getSelect()) {
            gradientDrawable2check.setColor(ButtonStyle.getButtonBackgroundColor());
            gradientDrawable2select.setStroke(1, ButtonStyle.getButtonBackgroundColor());
            Drawable kyzhIcAgreeBg = context.getResources().getDrawable(ResourceIds.getDrawableId("kyzh_ic_agree_bg"));
            holder.checkIcon.setImageDrawable(kyzhIcAgreeBg);
        } else {
            gradientDrawable2check.setColor(context.getResources().getColor(ResourceIds.getColorId("kyzh_00")));
            gradientDrawable2select.setStroke(1,context.getResources().getColor(ResourceIds.getColorId("kyzh_eeeeee")));
            Drawable drawable = context.getResources().getDrawable(ResourceIds.getDrawableId("kyzh_ic_noagree"));
            holder.checkIcon.setImageDrawable(drawable);
        }
        return convertView;
    }
}
