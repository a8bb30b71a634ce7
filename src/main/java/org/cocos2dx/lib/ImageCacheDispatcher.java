/*
 * Serves an image request from the disk cache: it reads the stream stored under the request's
 * cache key, decodes it into a bitmap, stores the bitmap on the request and reports the outcome
 * through the superclass. The superclass is built with the delivery handler and the success and
 * cache-miss message codes.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

public class ImageCacheDispatcher extends ImageLoadThread {

    public DiskCache diskCache;
    public BitmapDecoder decoder;

    public ImageCacheDispatcher(Context context, Handler deliver, BlockingQueue<ImageRequest> requestQueue, DiskCache diskLruCache) {
        super(context, requestQueue, deliver, ImageRequestManager.MSG_SUCCESS, ImageRequestManager.MSG_CACHE_MISS);
        this.diskCache = diskLruCache;
        decoder = new BitmapDecoder(context);
    }

    @Override
    public void loadImage(ImageRequest request) {
        String cacheKey = request.getCacheKey();
        InputStream in = diskCache.getStream(cacheKey);

        Bitmap bitmap = null;
        try {
            bitmap = decoder.decodeStream(in, createRequest(request));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.tag("ImageCache").error("cache dispatcher :" + request.getUriString() + " decodeByStream failed , something wrong happened in disklrucache . ");
        }
        request.setBitmap(bitmap);

        // A null bitmap, from a failed decode or a caught IOException, goes to sendFailure, and
        // the request still carries that null bitmap.
        if (bitmap == null) {
            sendFailure(request);
        } else {
            sendSuccess(request);
        }
    }
}
