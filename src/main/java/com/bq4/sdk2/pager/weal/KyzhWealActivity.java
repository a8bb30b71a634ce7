/*
 * Shows the welfare screen and drives its contents through navigation messages. Callers launch it
 * with either a floating-ball bean or a Nav. onCreate chooses a landscape or portrait layout,
 * registers with the EventBus, and then posts a Nav as JSON. If no Nav was passed, it builds a
 * default one wrapping the ball bean. onMessage receives such JSON strings, parses them back into
 * Nav and hands them to NavActionHandler, which acts on this activity. Registration must come
 * before the first post so the screen receives its own message, and it is undone in onDestroy.
 */
package com.bq4.sdk2.pager.weal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.utils.eventbus.KyzhSubscribe;
import com.google.gson.Gson;

import org.cocos2dx.lib.FullScreenUtils;
import org.cocos2dx.lib.ResourceIds;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.NavActionHandler;
import org.cocos2dx.lib.OrientationUtils;

/**
 * 福利界面
 */
public class KyzhWealActivity extends KyzhBaseActivity {
    public Nav nav;
    public UserBallBean userBall;

    public View closeView;
    public FrameLayout contentFrame;

    static public void startWithBall(Context context, UserBallBean bean) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK allows this to be launched from a context that is not an activity.
     */
    static public void startWithNav(Context context, Nav nav) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("nav", nav);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FullScreenUtils.setFullScreen(this, false);

        super.onCreate(savedInstanceState);

        if (OrientationUtils.isLandscape(this)) {
            setContentView(ResourceIds.getLayoutId("kyzh_activity_weal_land"));
            initViews();
        } else {
            setContentView(ResourceIds.getLayoutId("kyzh_activity_weal"));
            initViews();
            // In portrait the content frame is pinned to the bottom of the screen.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            contentFrame.setLayoutParams(params);
        }

        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        userBall = (UserBallBean) getIntent().getSerializableExtra("bean");

        nav = (Nav) getIntent().getSerializableExtra("nav");

        EventBus.getInstance().register(this);
        if (nav == null) {
            // Default navigation for a floating-ball launch, with back disabled, so the close
            // button in the content finishes the activity rather than popping a fragment.
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder(
                    "悬浮球",
                    "SDK2000"
            )
                    .setO(userBall)
                    .setBack(false)
                    .build()));
        } else {
            EventBus.getInstance().post(new Gson().toJson(nav));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Receives every String posted on the bus while registered, including the one posted from
     * onCreate. Malformed JSON is caught and only printed.
     */
    @KyzhSubscribe
    public void onMessage(String json) {
        Logger.tag("@KyzhSubscribe").debug("onMessage: " + json + ", Thread: " + Thread.currentThread().getName());
        try {
            Nav nav = new Gson().fromJson(json, Nav.class);
            NavActionHandler.handle(this, nav);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        contentFrame = findViewById(ResourceIds.getViewId("frame_content"));
        // Tapping this view closes the whole welfare screen. setCloseEnabled can switch that off.
        closeView = findViewById(ResourceIds.getViewId("view"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setCloseEnabled(Boolean enable) {
        closeView.setEnabled(enable);
    }
}
