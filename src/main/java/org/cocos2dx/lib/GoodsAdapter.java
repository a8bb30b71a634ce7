/*
 * Feeds a list of goods to an AdapterView, showing each name in a reused row. The selected item
 * gets the shared button background and font colours, and the others get fixed grey and dark
 * colours. setGoods replaces the whole list and refreshes the view.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bq4.sdk2.beans.Goods;

import java.util.ArrayList;

/**
 * Amount grid of the coin page; the selected amount takes the button colours.
 */
public class GoodsAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Goods> goods;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list not yet set counts as empty, so the view can be bound before any data arrives.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes setGoods has already been called.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled; recycled rows are restyled in both
            // branches below, so no old colour carries over.
            convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("kyzh_item_goods"), parent, false);
        }
        TextView name = convertView.findViewById(ResourceIds.getViewId("tvName"));
        Goods item = goods.get(position);
        name.setText(item.getName());
        // mutate gives this row its own drawable, so recolouring it does not change other rows
        // that share the same background state; the cast needs the layout's background to be a
        // GradientDrawable.
        GradientDrawable background = (GradientDrawable) name.getBackground().mutate();
        if (item.getSelect()) {
            background.setColor(ButtonStyle.getButtonBackgroundColor());
            name.setTextColor(ButtonStyle.getButtonFontColor());
        } else {
            background.setColor(context.getResources().getColor(ResourceIds.getColorId("kyzh_eeeeee")));
            name.setTextColor(context.getResources().getColor(ResourceIds.getColorId("kyzh_font_33")));
        }
        return convertView;
    }
}
