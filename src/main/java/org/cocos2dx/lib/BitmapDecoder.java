/*
 * Buffers a whole image stream in memory, measures it in a bounds-only pass, then decodes it again
 * with a sample size derived from the request's view size.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image stream, sampled down to the target view's size.
 */
public class BitmapDecoder {
    public Context context;

    public BitmapDecoder(Context context) {
        this.context = context;
    }

    public Bitmap decodeStream(InputStream in, Request request) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IoUtils.copyStream(in, out, null);
        } finally {
            // The input is closed even when copying fails.
            IoUtils.closeQuietly(in);
        }
        byte[] bytes = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        ImageSizeUtils.ImageSize target = request.viewSize;
        // Without a positive view size the default sample size of 1 stays, and the image decodes
        // at full size.
        if (target != null && target.width > 0 && target.height > 0) {
            options.inSampleSize = ImageSizeUtils.calculateSampleSizeForView(
                    new ImageSizeUtils.ImageSize(options.outWidth, options.outHeight), target, request.target);
        }
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static class Request {
        public ImageView target;
        public ImageSizeUtils.ImageSize viewSize;
        public String source;
    }
}
