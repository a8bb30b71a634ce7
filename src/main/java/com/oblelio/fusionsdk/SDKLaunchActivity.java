/*
 * Shows a full-screen sequence of splash images, then starts the game activity and closes itself.
 * onCreate removes the title bar, goes full screen, hides the system bars and calls startSplash.
 * startSplash collects the drawables named game_splash_1, game_splash_2 and so on, builds a layout
 * with the color from getBackgroundColor, and starts showSplash at index 0. showSplash fades each
 * image in and out, and its animation end callback moves on to the next index. Once the index
 * passes the end of the list, onSplashStop starts the game activity named in the manifest
 * meta-data and always finishes this activity.
 */
package com.oblelio.fusionsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.oblelio.fusionsdk.util.JyLog;

import java.util.ArrayList;
import java.util.List;

public class SDKLaunchActivity extends Activity {

	private ImageView imageView;
	private RelativeLayout layout;
	/**
	 * True while one image's fade animation is running; showSplash ignores calls made while it is
	 * set, and onAnimationEnd clears it before moving on.
	 */
	private boolean animationOver = false;
	
	/**
	 * Drawable resource ids in display order, filled by startSplash and read by index in
	 * showSplash.
	 */
	private List<Integer> imageList = new ArrayList<Integer>();
	
	private void showSplash(final int index) {
		// An index past the end, or an empty list, ends the splash straight away.
		if (imageList.size() <= index) {
			onSplashStop();
			return;
		}
		if (!animationOver) {
			animationOver = true;
			int id = imageList.get(index);
			imageView.setImageResource(id);
			Animation animation1 = new AlphaAnimation(0, 1);
			animation1.setInterpolator(new DecelerateInterpolator());
			animation1.setDuration(500);
			Animation animation2 = new AlphaAnimation(1, 0);
			animation2.setInterpolator(new AccelerateInterpolator());
			// The fade-out starts 1500 ms after the set starts, so each image takes 2000 ms: 500
			// ms fading in, 1000 ms fully shown and 500 ms fading out. Three images therefore take
			// about 6 seconds.
			animation2.setStartOffset(1500);
			animation2.setDuration(500);
			// Passing false lets each child keep its own interpolator, so the fade-in decelerates
			// and the fade-out accelerates.
			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(animation1);
			animation.addAnimation(animation2);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					layout.setVisibility(View.INVISIBLE);
					animationOver = false;
					// The next image starts from the end callback, so it begins only after the
					// current animation has finished.
					showSplash(index + 1);
				}
			});
			layout.startAnimation(animation);
			// The layout is INVISIBLE after startSplash and after each image, so it is shown again
			// as each animation starts.
			layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from an activity started for a result runs the splash sequence again from
		// the first image.
		startSplash();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideVirtualButton();
		startSplash();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideVirtualButton();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideVirtualButton();
	}

	public void onSplashStop() {
		String game_activity_name = "org.cocos2dx.lua.AppActivity";
		try {
			// GET_META_DATA is needed for appInfo.metaData to be filled. The FS_GAME_ACTIVITY_NAME
			// key replaces the default class name, and a missing key keeps the default.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String game_activity = appInfo.metaData == null ? null : appInfo.metaData.getString("FS_GAME_ACTIVITY_NAME");
			if (game_activity != null) {
				game_activity_name = game_activity;
			}
			Intent intent = new Intent();
			intent.setClassName(this, game_activity_name);
			startActivity(intent);
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			JyLog.e("未找到对应游戏Activity类:" + game_activity_name, e);
		} finally {
			// Runs on success and after either caught error, so the splash always closes, even
			// when no game activity could be started.
			finish();
		}
	}

	public void startSplash() {
		int id = getResources().getIdentifier("game_splash_1", "drawable", getPackageName());
		// getIdentifier returns 0 when the resource does not exist, so without game_splash_1 no
		// splash is shown.
		if (id == 0) {
			onSplashStop();
			return;
		}

		int index = 1;
		// index++ is a post-increment, so game_splash_1 is checked first. With images 1 to 3
		// present and game_splash_4 missing, three ids are added; the scan stops at the first gap,
		// so a game_splash_5 would be ignored.
		while ((id = getResources().getIdentifier("game_splash_" + (index++), "drawable", getPackageName())) != 0) {
			imageList.add(id);
		}

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		layout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		layout.addView(imageView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout, layoutParams);
		showSplash(0);
	}

	public void stopSplash() {
		onSplashStop();
	}
	
	protected void hideVirtualButton() {
		// Immersive sticky mode hides both the navigation and status bars. It is applied again
		// from onResume and onWindowFocusChanged so the bars are hidden again whenever the
		// activity comes back into view.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
						View.SYSTEM_UI_FLAG_FULLSCREEN|
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	//可重写 返回背景色，默认黑色
	public int getBackgroundColor() {
		return android.graphics.Color.BLACK;
	}
}
