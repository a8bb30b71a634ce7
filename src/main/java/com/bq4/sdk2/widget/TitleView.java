/*
 * Builds a horizontal bar in code: a centered title that takes all the spare width, and a close
 * icon at the end whose visibility setTitle sets.
 */
package com.bq4.sdk2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Page title bar: the title text and a close button.
 */
public class TitleView extends LinearLayout {
    public TextView titleText;
    public ImageView close;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 lets the title fill whatever width the close icon leaves.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getClose() {
        return close;
    }

    public void setTitle(String title, int colorRes, boolean showClose, boolean unused) {
        setText(title);
        setTextColor(colorRes);
        // GONE rather than INVISIBLE, so the hidden icon frees its space for the title.
        close.setVisibility(showClose ? VISIBLE : GONE);
    }

    /**
     * Delegates to setTitle with the same arguments.
     */
    public void initTitle(String title, int colorRes, boolean showClose, boolean unused) {
        setTitle(title, colorRes, showClose, unused);
    }

    public void setTextColor(int colorRes) {
        // colorRes is a color resource id resolved through getResources, not a color value; an
        // unknown id makes the lookup throw.
        titleText.setTextColor(getResources().getColor(colorRes));
    }

    public void setText(String text) {
        titleText.setText(text);
    }
}
