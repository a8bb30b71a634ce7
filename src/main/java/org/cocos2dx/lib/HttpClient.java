/*
 * Sends form posts and downloads files over HttpURLConnection with a 15 s connect timeout and a 30
 * s read timeout. post builds a URL-encoded body, writes it, and reads the whole reply as UTF-8,
 * blocking the caller. download runs the same copy loop on a new thread and reports progress and
 * the outcome through a Handler.Callback, which is called directly on that worker thread.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP: form posts (UTF-8) and file downloads.
 */
public class HttpClient {

    public static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Keys and values are encoded in the map's iteration order, with values passed through
        // String.valueOf, so a null value is sent as the text null. For example, a=1 and b="x y"
        // become a=1&b=x+y.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status of 400 or above is thrown as an IOException without reading the body.
            if (conn.getResponseCode() >= 400) throw new IOException("HTTP " + conn.getResponseCode());
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // With no total and no callback, copy reports no progress for posts.
                copy(in, buf, -1, null);
                return buf.toString("UTF-8");
            }
        } finally {
            // Disconnects even when writing or reading throws.
            conn.disconnect();
        }
    }

    /**
     * Another name for post, with the same blocking behaviour.
     */
    public static String request(String url, Map<String, Object> params) throws IOException {
        return post(url, params);
    }

    /**
     * Downloads on its own thread; the callback gets what 1 (arg1 = percent), 2 (done) or 0 (failed).
     */
    public static void download(final String url, final String destPath, final Handler.Callback callback) {
        new Thread(() -> {
            Message msg = Message.obtain();
            try {
                HttpURLConnection conn = open(url);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                    // getContentLength is -1 when the server sends no length, and copy then sends
                    // no progress messages.
                    copy(in, out, conn.getContentLength(), callback);
                } finally {
                    conn.disconnect();
                }
                // what is 2 only when the copy finishes; any exception, such as a bad URL or an
                // unwritable destination, sets 0 instead.
                msg.what = 2;
            } catch (Exception e) {
                Logger.tag("NET").error("download failed: " + url, e);
                msg.what = 0;
            }
            // The final message runs on the download thread, so a callback that touches views must
            // switch to the main thread itself.
            callback.handleMessage(msg);
        }, "HttpClient-download").start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out, long total, Handler.Callback progress) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            done += n;
            // A message goes out only when the whole percent changes, so a large file produces at
            // most 101 progress calls rather than one per 8 KB chunk.
            if (progress != null && total > 0 && (int) (done * 100 / total) != lastPercent) {
                lastPercent = (int) (done * 100 / total);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = lastPercent;
                progress.handleMessage(msg);
            }
        }
    }
}
