/*
 * Works out button colors and applies them to a TextView's text and background tint. A color
 * string in AppConfig.config is used when present; otherwise the background comes from a bundled
 * color resource and the text is white.
 */
package org.cocos2dx.lib;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.bq4.sdk2.init.KyzhSdk;

public class ButtonStyle {

    /**
     * 按钮背景颜色
     */
    public static int getButtonBackgroundColor() {
        // Color.parseColor throws IllegalArgumentException on a malformed string such as "red1",
        // so a bad configured value fails here rather than falling back.
        if (AppConfig.config != null && !TextUtils.isEmpty(AppConfig.config.getButtonbgcolor())) {
            return Color.parseColor(AppConfig.config.getButtonbgcolor());
        } else {
            return KyzhSdk.appContext.getResources().getColor(ResourceIds.getColorId("kyzh_style"));
        }
    }

    /**
     * 按钮字体颜色
     */
    public static int getButtonFontColor() {
        if (AppConfig.config != null && !TextUtils.isEmpty(AppConfig.config.getButtonfontcolor())) {
            return Color.parseColor(AppConfig.config.getButtonfontcolor());
        } else {
            return Color.parseColor("#ffffff");
        }
    }

    public static void applyButtonStyle(TextView textView) {
        textView.setTextColor(getButtonFontColor());
        textView.setBackgroundTintList(ColorStateList.valueOf(getButtonBackgroundColor()));
    }
}
