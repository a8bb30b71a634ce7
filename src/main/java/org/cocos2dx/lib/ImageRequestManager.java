/*
 * Runs a two-stage image pipeline. displayImage shows the placeholder, stores the request's cache
 * key under the view's hash code, starts both worker threads on first use, and queues the request
 * for the cache dispatcher. The main-thread handler applies the bitmap on MSG_SUCCESS and moves
 * the request onto the network queue on MSG_CACHE_MISS. The load thread then reads a local file,
 * or downloads into the disk cache, decodes the image, and reports success or failure. One shared
 * instance holds the queues and threads.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads images into views: disk cache first (ImageCacheDispatcher), the network or a file on a
 * miss, then the bitmap is set on the main thread.
 */
public class ImageRequestManager {
    /**
     * The handler below acts only on MSG_SUCCESS and MSG_CACHE_MISS; it does nothing on
     * MSG_FAILED.
     */
    public static final int MSG_SUCCESS = 272;
    public static final int MSG_CACHE_MISS = 273;
    public static final int MSG_FAILED = 274;
    public static ImageRequestManager instance;

    public final CallbackRegistry cache = new CallbackRegistry();
    public final BlockingQueue<ImageRequest> cacheQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<ImageRequest> networkQueue = new LinkedBlockingQueue<>();
    public final DiskCache diskCache;
    public ImageCacheDispatcher cacheDispatcher;
    public ImageLoadThread networkDispatcher;

    /**
     * Bound to the main looper, so applying bitmaps and handing requests to the network queue both
     * happen on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ImageRequest request = (ImageRequest) msg.obj;
            if (msg.what == MSG_SUCCESS) {
                request.applyBitmap();
            } else if (msg.what == MSG_CACHE_MISS) {
                networkQueue.add(request);
            }
        }
    };

    /**
     * Keeps only the application context, so the shared instance never holds an activity.
     */
    public static synchronized ImageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestManager(context.getApplicationContext());
        }
        return instance;
    }

    public ImageRequestManager(Context context) {
        diskCache = new DiskCache(context);
        cacheDispatcher = new ImageCacheDispatcher(context, handler, cacheQueue, diskCache);
        networkDispatcher = new ImageLoadThread(context, networkQueue, handler, MSG_SUCCESS, MSG_FAILED) {
            @Override
            public void loadImage(ImageRequest request) {
                Bitmap bitmap = null;
                try {
                    if (request.getUriString().startsWith("file://")) {
                        BitmapDecoder.Request fileRequest = createFileRequest(request);
                        try (InputStream in = new FileInputStream(fileRequest.source)) {
                            bitmap = cacheDispatcher.decoder.decodeStream(in, fileRequest);
                        }
                    } else {
                        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUriString()).openConnection();
                        try (InputStream in = conn.getInputStream()) {
                            // The download is stored in the disk cache under the request's key and
                            // then decoded by reading it back from the cache.
                            diskCache.put(request.getCacheKey(), in);
                        }
                        bitmap = cacheDispatcher.decoder.decodeStream(diskCache.getStream(request.getCacheKey()), createRequest(request));
                    }
                } catch (Exception e) {
                    Logger.tag("ImageRequestManager").error(e);
                }
                // The bitmap, null on failure, is stored on the request before the message goes
                // out.
                request.setBitmap(bitmap);
                if (bitmap == null) {
                    sendFailure(request);
                } else {
                    sendSuccess(request);
                }
            }
        };
    }

    public CallbackRegistry getCache() {
        return cache;
    }

    public void displayImage(String uri, ImageView view) {
        ImageRequest request = new ImageRequest(this, uri, view, 0, 0);
        cache.put(view.hashCode(), request.getCacheKey());
        // The placeholder is shown before the request is queued, so a quick result cannot be
        // overwritten by it.
        request.showPlaceholder();
        // The lock lets only one caller start the threads when two first requests race; the cache
        // dispatcher's liveness stands for both threads.
        synchronized (this) {
            if (!cacheDispatcher.isAlive()) {
                cacheDispatcher.start();
                networkDispatcher.start();
            }
        }
        cacheQueue.add(request);
    }
}
