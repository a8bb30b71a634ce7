package org.cocos2dx.lib;

import android.content.Context;

import com.bq4.sdk2.beans.Nav;

import java.util.ArrayList;

/**
 * Nav list that hands the bound phone to its pages in each nav's content.
 */
public class PhoneNavAdapter extends NavAdapter {
    public String phone;

    public PhoneNavAdapter(Context context) {
        super(context, 1);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Overwrites each nav's content with the phone, so setPhone must come first.
     */
    public void bindNavs(ArrayList<Nav> navs) {
        for (Nav nav : navs) {
            nav.setContent(phone);
        }
        setNavs(navs);
    }
}
