/*
 * Runs a callback's background work on a new named thread. The prepare step runs first on the
 * calling thread, and the result, or a cancel if the work throws, is posted to the main looper.
 * Each task gets a process-wide increasing id, which is passed to every callback call.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One background job: prepare on the caller's thread, doInBackground on a worker, then the
 * result (or onTaskCancel when the worker throws) on the main thread.
 */
public class NetTask {
    private static final AtomicInteger nextId = new AtomicInteger();

    private final int id = nextId.incrementAndGet();
    private NetTaskCallback callback;

    public void setCallback(NetTaskCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // The callback is captured before the thread starts, so a later setCallback does not
        // redirect this run; it must be set before execute.
        final NetTaskCallback cb = callback;
        cb.onTaskPrepare(id, null);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final Object result = cb.doInBackground(id, null);
                // Posting moves onTaskResult onto the main thread, even though doInBackground ran
                // on the worker.
                mainHandler.post(() -> cb.onTaskResult(id, result));
            } catch (Throwable t) {
                Logger.tag("NET").error("task " + id + " failed", t);
                mainHandler.post(() -> cb.onTaskCancel(id));
            }
        }, "NetTask-" + id).start();
    }

    public interface NetTaskCallback {
        void onTaskPrepare(int id, Object param);

        /**
         * execute never calls this and passes null as the param to the prepare and background
         * steps.
         */
        void onTaskProgress(int id, Object... progress);

        Object doInBackground(int id, Object param);

        void onTaskResult(int id, Object result);

        void onTaskCancel(int id);
    }
}
