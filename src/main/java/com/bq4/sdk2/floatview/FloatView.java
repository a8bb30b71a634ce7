/*
 * Provides the floating-ball view: it inflates a layout with a content icon, shown or hidden by
 * AppConfig.config, and a badge image whose visibility and source come from static fields. obtain
 * keeps one shared instance and builds a new one when a different Activity asks for it. setBadge
 * updates the static badge state. If an instance exists on an Activity, setBadge reapplies that
 * state on the UI thread, and each new view applies it in its constructor.
 */
package com.bq4.sdk2.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.ImageLoader;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.AppConfig;


public class FloatView extends FrameLayout {
    /**
     * Shared view returned by obtain and getInstance; obtain replaces it whenever it is asked for
     * by a different Activity.
     */
    public static volatile FloatView instance;

    /**
     * Badge state is static so that it outlives replaced views; each constructor applies it
     * through applyBadgeVisibility and refreshBadge.
     */
    public static boolean badgeShow;
    public static String badgeUrl = "";

    /**
     * The first call creates the view inside a double-checked lock. Later calls compare the view's
     * context with activity by identity and build a fresh view when they differ, because a view's
     * context is fixed at construction.
     */
    public static FloatView obtain(Activity activity) {
        if (instance == null) {
            synchronized (FloatView.class) {
                if (instance == null) {
                    instance = new FloatView(activity);
                }
            }
        } else {
            if (instance.getContext() != activity) {
                instance = new FloatView(activity);
            }
        }

        return instance;
    }

    public static FloatView getInstance() {
        return instance;
    }

    public ImageView ivContent;
    public ImageView ivBadge;

    /**
     * An empty URL or the literal text "null" falls back to the bundled "budge" drawable. Any
     * other value is handed to ImageLoader with the badge view.
     */
    public void refreshBadge() {
        if (TextUtils.isEmpty(badgeUrl) || "null".equals(badgeUrl)) {
            ivBadge.setImageResource(ResourceIds.getDrawableId("budge"));
        } else {
            ImageLoader.loadImageWithAppContext(badgeUrl, ivBadge);
        }
    }

    /**
     * A false badgeShow gives INVISIBLE rather than GONE, so the badge keeps its place in the
     * layout.
     */
    public void applyBadgeVisibility() {
        if (badgeShow) ivBadge.setVisibility(VISIBLE);
        else ivBadge.setVisibility(INVISIBLE);
    }

    public void showBadge() {
        ivBadge.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        ivBadge.setVisibility(INVISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.tag("FloatView").debug("悬浮球 attached To Window   " + getContext());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.tag("FloatView").debug("悬浮球 detached from window   " + getContext());
    }

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Logger.tag("FloatView").debug("悬浮球 建立视图");

        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this, so the findViewById calls search the inflated children.
        final View view = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("kyzh_round_view"), this);
        ivContent = view.findViewById(ResourceIds.getViewId("iv_content"));
        // Reads AppConfig.config, so the view may only be built after init has stored the config. Otherwise
        // AppConfig.config is null and this throws.
        if (AppConfig.config.getFloatball()) {
            ivContent.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(AppConfig.config.getFloatball_icon())) {
                // The current image is cleared before the configured icon URL loads; with an empty
                // icon URL the layout's own image stays.
                ivContent.setImageURI(null);
                ImageLoader.loadImageWithAppContext(AppConfig.config.getFloatball_icon(), ivContent);
            }
        } else ivContent.setVisibility(GONE);

        ivBadge = view.findViewById(ResourceIds.getViewId("iv_badge"));

        applyBadgeVisibility();
        refreshBadge();
    }

    public void setIvContentAlpha(float alpha) {
        ivContent.setAlpha(alpha);
    }

    /**
     * Stores the state even when no view exists yet, so the next constructed view picks it up.
     */
    public static void setBadge(boolean show, String url) {
        FloatView.badgeShow = show;
        FloatView.badgeUrl = url;
        Logger.tag("FloatView").debug("iv_badge_show " + badgeShow + ", iv_badge_url " + badgeUrl);

        if (instance != null) {
            if (instance.getContext() instanceof Activity) {
                Activity activity = (Activity) instance.getContext();
                // The view is updated on the UI thread because the caller may be on any thread.
                // The lambda reads instance when it runs, so a view that obtain has meanwhile
                // replaced gets the update.
                activity.runOnUiThread(() -> {
                    instance.applyBadgeVisibility();
                    instance.refreshBadge();
                });
            }
        }
    }
}
