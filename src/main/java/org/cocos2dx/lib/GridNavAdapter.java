package org.cocos2dx.lib;

import android.content.Context;

import com.bq4.sdk2.beans.Nav;

import java.util.ArrayList;

/**
 * Nav grid whose taps post the nav back to the host.
 */
public class GridNavAdapter extends NavAdapter {

    public GridNavAdapter(Context context) {
        super(context, 1);
    }

    /**
     * Passes the navs on unchanged, unlike PhoneNavAdapter.
     */
    public void bindNavs(ArrayList<Nav> navs) {
        setNavs(navs);
    }
}
