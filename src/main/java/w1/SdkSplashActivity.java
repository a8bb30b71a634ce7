/*
 * Shows a fullscreen black screen with one image that fades in, holds and fades out, then finishes
 * the activity. onCreate sets the window flags before any content exists. startSplash looks up the
 * image by name at runtime and builds the view tree in code. An animation listener then ends the
 * activity through onSplashStop.
 */
package w1;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Fullscreen splash that fades the drawable "game_splash_1" in and out, then calls onSplashStop(),
 * which closes it; it is reached on every path, including a missing drawable or any exception.
 */
public class SdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens inside startSplash;
        // calling it after content is added makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any failure in resource lookup or view setup ends the activity instead of leaving a
        // blank fullscreen window.
        try {
            startSplash();
        }catch (Exception e){
            onSplashStop();
        }
    }

    /**
     * 开启闪屏图片动画
     */
    private void startSplash(){
        // getIdentifier returns 0 when the package has no drawable with this name, which is the
        // case tested next.
        final int drawableId = getResources().getIdentifier("game_splash_1", "drawable", getPackageName());
        if(drawableId == 0){
            onSplashStop();
        }else{
            RelativeLayout layout = new RelativeLayout(SdkSplashActivity.this);
            layout.setBackgroundColor(Color.BLACK);
            // Kept invisible until the animation has been started on the image below, so the image
            // does not appear at full opacity before the fade-in takes effect.
            layout.setVisibility(View.INVISIBLE);
            //创建图片
            ImageView imageView = new ImageView(SdkSplashActivity.this);
            // CENTER_CROP fills the whole screen while keeping the image's aspect ratio, cropping
            // whatever overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            layout.addView(imageView, params);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            setContentView(layout, params2);
            imageView.setImageResource(drawableId);

            //闪屏动画
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
            // Timeline of the set: fade-in from 0 to 500 ms, full opacity from 500 to 1500 ms,
            // fade-out from 1500 to 2000 ms.
            alphaAnimation1.setInterpolator(new DecelerateInterpolator());
            alphaAnimation1.setDuration(500);

            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation2.setInterpolator(new AccelerateInterpolator());
            // The offset delays the fade-out until the 500 ms fade-in and a 1000 ms hold have
            // passed.
            alphaAnimation2.setStartOffset(1500);
            alphaAnimation2.setDuration(500);

            // With false, each child keeps its own interpolator instead of sharing the set's.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(alphaAnimation1);
            set.addAnimation(alphaAnimation2);
            // Holds the final alpha of 0 so the image does not snap back to opaque before finish
            // takes effect.
            set.setFillAfter(true);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onSplashStop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imageView.startAnimation(set);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void onSplashStop(){
        finish();
    }
}
