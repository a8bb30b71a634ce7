/*
 * Runs in the background, taking ImageRequest objects from a blocking queue and passing each to a
 * subclass's loadImage. Outcomes go to a Handler as messages that carry the request. The caller
 * supplies the queue, the handler and both message codes. quit sets a flag and interrupts, so a
 * blocked take() wakes and the loop exits. The helpers turn an ImageRequest into a
 * BitmapDecoder.Request, removing the file scheme prefix for local files.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;

public abstract class ImageLoadThread extends Thread {
    public Context context;
    public BlockingQueue<ImageRequest> taskQueue;
    public Handler handler;
    /**
     * Volatile so that the write made by quit on another thread is seen by run after the
     * interrupt.
     */
    public volatile boolean quitting = false;
    public int successWhat;
    public int failWhat;

    public ImageLoadThread(Context context, BlockingQueue<ImageRequest> queue, Handler handler,
                    int successFlag, int failFlag) {
        this.context = context;
        taskQueue = queue;
        this.handler = handler;
        this.successWhat = successFlag;
        this.failWhat = failFlag;
    }

    public void quit() {
        quitting = true;
        interrupt();
    }

    public void sendSuccess(ImageRequest request) {
        postMessage(request, successWhat);
    }

    public void sendFailure(ImageRequest request) {
        sendMessage(request, failWhat);
    }

    public void postMessage(ImageRequest request, int what) {
        Message msgObj = Message.obtain(null, what);
        msgObj.obj = request;
        handler.sendMessage(msgObj);
    }

    public void sendMessage(ImageRequest request, int what) {
        Message msgObj = Message.obtain(null, what);
        msgObj.obj = request;
        handler.sendMessage(msgObj);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                ImageRequest request = taskQueue.take();
                // Requests that report needsReload are dropped without any success or failure
                // message.
                if (request.needsReload()) continue;
                //load image
                loadImage(request);
            } catch (InterruptedException e) {
                // An interrupt without quitting is swallowed, and the loop waits for the next
                // request.
                if (quitting)
                    return;
            }
        }
    }

    public abstract void loadImage(ImageRequest request);

    public BitmapDecoder.Request createRequest(ImageRequest ir) {
        BitmapDecoder.Request request = new BitmapDecoder.Request();
        // The request's target is expected to be an ImageView; any other type throws
        // ClassCastException here.
        request.target = (ImageView) ir.getTarget();
        request.viewSize = ir.getViewSize();
        request.source = ir.getUriString();
        return request;
    }

    public BitmapDecoder.Request createFileRequest(ImageRequest request) {
        BitmapDecoder.Request ar = new BitmapDecoder.Request();
        ar.target = (ImageView) request.getTarget();
        ar.viewSize = request.getViewSize();
        ar.source = UriScheme.FILE.stripPrefix(request.getUriString());
        return ar;
    }

}
