/*
 * Plays a full-screen sequence of splash images and then hands over to the game activity,
 * finishing itself in every case. onCreate removes the title bar, sets the fullscreen flag and
 * calls startSplash. startSplash gathers the consecutive drawables game_splash_1, game_splash_2
 * and so on, and starts showSplash at index 0. Each image fades in and out, and the animation end
 * callback moves on to the next index until the list runs out. onSplashStop then starts the class
 * named by the FS_GAME_ACTIVITY_NAME meta-data, or the default class.
 */
package com.oblelio.fusionsdk;

import android.annotation.SuppressLint;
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

@SuppressLint("Registered")
public class SDKSplashActivity extends Activity {

	private ImageView imageView;
	private RelativeLayout layout;
	/**
	 * Set while an image is animating; showSplash does nothing while it is true, and it is cleared
	 * in onAnimationEnd before the next image.
	 */
	private boolean animationOver = false;
	
	private List<Integer> imageList = new ArrayList<Integer>();
	
	private void showSplash(final int index) {
		// Reaching the end of the list, including an empty list, hands over to the game.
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
			// Each image lasts 2000 ms: it fades in over 500 ms, stays fully shown until 1500 ms,
			// then fades out over 500 ms.
			animation2.setStartOffset(1500);
			animation2.setDuration(500);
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
					// Advancing from the end callback keeps the images strictly one after another.
					showSplash(index + 1);
				}
			});
			layout.startAnimation(animation);
			layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from an activity started for a result restarts the splash from the first
		// image.
		startSplash();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startSplash();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onSplashStop() {
		String game_activity_name = "org.cocos2dx.lua.AppActivity";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Without GET_META_DATA, metaData would not be filled. A missing key leaves the
			// default class name in place.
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
			// Finishes on success and after either caught error, so this activity never stays open
			// once the splash ends.
			finish();
		}
	}

	public void startSplash() {
		int id = getResources().getIdentifier("game_splash_1", "drawable", getPackageName());
		if (id == 0) {
			onSplashStop();
			return;
		}

		int index = 1;
		// Because index++ is a post-increment, the scan starts at game_splash_1 and stops at the
		// first missing number.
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
		// CENTER_CROP fills the whole screen and keeps the image's aspect ratio by cropping its
		// edges.
		imageView.setScaleType(ScaleType.CENTER_CROP);
		layout.addView(imageView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout, layoutParams);
		showSplash(0);
	}

	public void stopSplash() {
		// Ends the splash at once by handing over to the game activity.
		onSplashStop();
	}

	//可重写 返回背景色，默认黑色
	public int getBackgroundColor() {
		return android.graphics.Color.BLACK;
	}
}
