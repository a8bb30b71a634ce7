/*
 * Stream helpers: copyStream moves bytes from an input to an output in fixed-size chunks while
 * reporting progress to an optional listener that may cancel the copy. drain reads a stream to its
 * end and closes it, and closeQuietly closes anything Closeable while swallowing errors.
 */
package org.cocos2dx.lib;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    public static final int DEFAULT_LENGTH = 500 * 1024; // 500Kb

    public static final int MIN_PERCENT = 75; // 75%


    public static boolean copyStream(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
        return copyStream(in, out, listener, BUFFER_SIZE);
    }

    public static boolean copyStream(InputStream in, OutputStream out, ProgressListener listener, int bufferSize) throws IOException {
        int current = 0;

        // available() is only an estimate and may be zero, so a 500 KB default total is used then,
        // and reported progress can exceed that total.
        int total = in.available();
        if (total <= 0) {
            total = DEFAULT_LENGTH;
        }

        final byte[] bytes = new byte[bufferSize];
        int count;

        // Checked once before any read, so a listener can cancel at 0 of total.
        if (shouldAbort(listener, current, total)) {
            return false;
        }

        while ((count = in.read(bytes, 0, bufferSize)) != -1) {
            out.write(bytes, 0, count);

            current += count;
            if (shouldAbort(listener, current, total)) {
                return false;
            }
        }

        out.flush();
        return true;
    }

    public static boolean shouldAbort(ProgressListener listener, int current, int total) {
        // Cancellation is honoured only below 75 percent. With total 1000, current 700 gives 70
        // and aborts, while current 800 gives 80 and the copy continues even though the listener
        // returned false. copyStream replaces non-positive totals, so the division never sees zero
        // from that path.
        if (listener != null && !listener.onProgress(current, total) && current * 100 / total < MIN_PERCENT) {
            return true;
        }
        return false;
    }

    public static void drain(InputStream in) {
        final byte[] buffer = new byte[BUFFER_SIZE];
        try {
            // Read errors are ignored, and the finally block closes the stream either way.
            while (in.read(buffer, 0, BUFFER_SIZE) != -1) {
            }
        } catch (IOException ignored) {
            // Ignored
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // Ignored
        }
    }

    public interface ProgressListener {
        /**
         * 进度更新回调.
         *
         * @param current 当前进度
         * @param total   总进度
         * @return true则继续, 否则在进度不足75%时停止
         */
        boolean onProgress(int current, int total);
    }

}
