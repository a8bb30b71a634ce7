/*
 * Non-cancellable loading dialog that rotates tip strings alongside a progress percent, stays up
 * for a minimum time and starts SDK login only after it has been dismissed and a separate timer
 * has run out. Its views are found by tag in onCreate, so the view-touching setters need show() to
 * have created the dialog first. mSplashHandler on the main looper carries message 0, the tip
 * ticker, and message 1, the dismissal. The dialog can also fetch a login image by URL with one
 * fallback URL, and it shows a reboot button every 10 s while still on screen.
 */
package w1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import view.StrokeTextView;

public class SplashDialog extends Dialog {

	private View mLayout;
	public ImageView mImageView;
	private StrokeTextView mTipsView;


	private long mStartTime;//开始时间
	/**
	 * Given in seconds and multiplied by 1000 wherever it is used as milliseconds.
	 */
	private long mleastShowTime = 3;//最少显示多少秒

	private String[] mTips = new String[]{};
	/**
	 * Index of the tip to show next; both readers wrap it to 0 once it reaches mTips.length.
	 */
	private int mIndex = 0;
	private int mPercent = 0;
	private int mFontColor;
	private Button mBtnReboot;
	private Activity mContext;

	public SplashDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setTips(String[] tips) {
		mTips = tips;
	}

	public int getPercent() {
		return mPercent;
	}

	/**
	 * Clamps the value to 0..100, so 120 becomes 100 and, like 100 itself, requests dismissal.
	 */
	public void setPercent(int percent) {
		mPercent = percent;
		if (percent > 100) {
			mPercent = 100;
		}
		if (mPercent < 0) {
			mPercent = 0;
		}
		if (mTips.length > 0) {
			if (mIndex >= mTips.length) {
				mIndex = 0;
			}
			// Does not advance mIndex, so after a handler tick this already shows the tip that
			// comes next, with the new percent.
			mTipsView.setText("加载资源," + mTips[mIndex] + "(" + mPercent + "%)");
		}
		if(mPercent == 100){
			dismissSplash();
		}
	}
	public void setFontColor(int color) {
		mTipsView.setTextColor(color);
	}
	
	public void setBackgroundColor(int color) {
		mLayout.setBackgroundColor(color);
	}

	public void showTextInfo(boolean isShow) {
		if (isShow) {
			mTipsView.setVisibility(View.VISIBLE);
		} else {
			mTipsView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showSplash(){
		show();
		// dismissSplash measures the minimum from here; if it is called before showSplash,
		// mStartTime is 0 and dismissal is immediate.
		mStartTime = System.currentTimeMillis();
		mSplashHandler.sendEmptyMessage(0);
	}
	
	public void dismissSplash(){
		long duration = System.currentTimeMillis() - mStartTime;
		//如果显示时长已达到最少显示时间
		if(duration >= mleastShowTime * 1000){
			mSplashHandler.sendEmptyMessage(1);
		} else{
			mSplashHandler.sendEmptyMessageDelayed(1, mleastShowTime * 1000 - duration);
		}
		
	}
	@SuppressLint("HandlerLeak")
	Handler mSplashHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int length = mTips.length;
				// Clearing queued 0 messages keeps a single one-second ticker chain, even if
				// message 0 is sent more than once.
				mSplashHandler.removeMessages(0);
				if (length > 0) {
					if (mIndex >= length) {
						mIndex = 0;
					}
					mTipsView.setText("加载资源," + mTips[mIndex] + "(" + mPercent + "%)");
					mIndex++;
				}
				mSplashHandler.sendEmptyMessageDelayed(0, 1000);
				break;
			case 1:
				// Stops the ticker and drops any queued duplicate dismissal; canSdkLogin is set
				// before onHealthTipsOver so its check can pass.
				mSplashHandler.removeMessages(0);
				mSplashHandler.removeMessages(1);
				dismiss();
				canSdkLogin = true;
				onHealthTipsOver();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Background timer for the same minimum, counted from onCreate rather than showSplash;
		// healthTipsOver is written on the main thread, where a dismissal that came first is
		// followed into login.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If this sleep is interrupted, healthTipsOver stays false and the login check
					// in onHealthTipsOver never passes.
					Thread.sleep(mleastShowTime * 1000);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							healthTipsOver = true;
							onHealthTipsOver();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The layout must carry the tags looked up below; a missing tag yields null and the
		// setVisibility calls that follow throw.
		View view = CustomResourceMgmt.getInstance(getContext())
				.getLayout("splash_dialog");
		setContentView(view);
		mImageView = view.findViewWithTag("logoView");
		mLoadingImage = view.findViewWithTag("loading");
		mLoadingImage.setVisibility(View.GONE);
		mTipsView = view.findViewWithTag("tipsView");
		mLayout = view.findViewWithTag("layout");
		mBtnReboot = view.findViewWithTag("btnReboot");
		mBtnReboot.setVisibility(View.GONE);
		mBtnReboot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUtils.rebootApp();
			}
		});

		delayShowBtnReboot();

	}

	/**
	 * 延时显示重启按钮
	 */
	private void delayShowBtnReboot() {
		// Reschedules itself every 10 s only while the dialog is showing, so the chain ends after
		// dismissal; the offline toast repeats each round.
		GameUtils.delayCallback(mContext, 10 * 1000, new GameUtils.JySimpleCallback() {
			@Override
			public void onCallback() {
				if (isShowing()) {
					mBtnReboot.setVisibility(View.VISIBLE);
					//检查是否有网络
					if (!GameUtils.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "未检测到网络,请检查网络后重启游戏", Toast.LENGTH_LONG).show();
					}
					delayShowBtnReboot();
				}
			}
		});
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes both down and up events of the back key so the user cannot cancel the dialog.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void showLoginImage(String url, final String defaultLoginImgUrl) {
		mImageView.setVisibility(View.GONE);
		// Enlarged and hidden until a bitmap arrives in onPostExecute.
		mImageView.setScaleX(1.2f);
		mImageView.setScaleY(1.2f);
		loadImage(url, defaultLoginImgUrl);
	}

	/**
	 * Connect or read timeouts of 5 s and 10 s, HTTP errors and undecodable data all lead to a
	 * null bitmap; the fallback URL is tried once, with null passed so the chain stops there.
	 */
	private void loadImage(String url, final String defaultLoginImgUrl) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				Bitmap bitmap = null;
				try {
					URL url = new URL(urls[0]);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(10000);
					connection.connect();
					try (InputStream inputStream = connection.getInputStream()) {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// onPostExecute runs on the main thread, which allows these view updates.
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
					mImageView.setVisibility(View.VISIBLE);
				} else {
					if(defaultLoginImgUrl != null){
						loadImage(defaultLoginImgUrl, null);
					}
				}
			}
		}.execute(url);
	}

	/**
	 * The writes shown for both flags happen on the main thread: the timer posts through
	 * runOnUiThread and the handler uses the main looper.
	 */
	private Boolean healthTipsOver = false;
	public boolean canSdkLogin = false;

	private void onHealthTipsOver() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Whichever of the dismissal and the background timer comes second starts login.
				if (healthTipsOver && canSdkLogin) {
					rotationLoadingImage();
					FunsionSdkUtils.autoSdkLoginAfterSdkInit();
				}
			}
		});
	}

	private ImageView mLoadingImage;

	/**
	 * loading图片旋转
	 */
	private void rotationLoadingImage(){
		mLoadingImage.setVisibility(View.VISIBLE);
		mLoadingImage.setScaleX(0.5f);
		mLoadingImage.setScaleY(0.5f);
		// One full turn around the view's centre every 2000 ms at constant speed, repeating until
		// the animation is cleared.
		RotateAnimation  animation =new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
		mLoadingImage.startAnimation(animation);

	}

}
