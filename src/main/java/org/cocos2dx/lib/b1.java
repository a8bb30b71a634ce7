package org.cocos2dx.lib;

import android.content.Context;

import com.bq4.sdk2.beans.Nav;

import java.util.ArrayList;

/**
 * Nav list that hands the bound phone to its pages in each nav's content.
 */
public class b1 extends NavAdapter {
    public String phone;

    public b1(Context context) {
        super(context, 1);
    }

    public void a(String phone) {
        this.phone = phone;
    }

    public void a(ArrayList<Nav> navs) {
        for (Nav nav : navs) {
            nav.setContent(phone);
        }
        setNavs(navs);
    }
}
