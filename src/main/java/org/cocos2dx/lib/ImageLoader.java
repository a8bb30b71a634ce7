/*
 * Loads images into views or drawables. The two loadImage variants turn a URL that begins with '/'
 * into an http one and hand it to ImageRequestManager: one is bound to the given activity, the
 * other to the SDK application context. loadDrawableFromUrl instead fetches and decodes a bitmap
 * synchronously over HttpURLConnection. All three swallow errors, either by printing the stack
 * trace or by returning null.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bq4.sdk2.init.KyzhSdk;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    /**
     * 加载图片
     * @param activity activity 上下文
     * @param url      图片地址
     * @param imageView   控件
     */
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        try {
            // Skips the load when the activity is destroyed, and for null or empty URLs.
            if (activity.isDestroyed() || url == null || url.length() <= 0) return;
            if (url.charAt(0) == '/') {
                ImageRequestManager.getInstance(activity).displayImage("http:" + url, imageView);
            } else {
                ImageRequestManager.getInstance(activity).displayImage(url, imageView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     * @param url      图片地址
     * @param imageView   控件
     */
    public static void loadImageWithAppContext(String url, ImageView imageView) {
        try {
            if (url == null || url.length() <= 0) return;
            if (url.charAt(0) == '/') {
                // Uses the application context, so no activity is needed, but there is no
                // destroyed check either.
                ImageRequestManager.getInstance(KyzhSdk.appContext).displayImage("http:" + url, imageView);
            } else {
                ImageRequestManager.getInstance(KyzhSdk.appContext).displayImage(url, imageView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载 URL 网络图片到 Drawable
     * @param url image url
     * @return drawable
     */
    public static Drawable loadDrawableFromUrl(String url) {
        Logger.withTag("ImageUtils").info("drawableFromUrl: " + url);

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // This blocks the calling thread, so it must run off the main thread. Android raises
            // NetworkOnMainThreadException there, which the catch below turns into null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which yields a drawable
                // with no bitmap rather than a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return new BitmapDrawable(Resources.getSystem(), bitmap);
            } finally {
                // Disconnects after the stream is closed, whether decoding succeeded or threw.
                conn.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
