/*
 * Stores image byte streams in a size-bounded LRU cache under the app's cache directory, mapping
 * each caller key to a hex MD5 file key. If the cache cannot be opened, every read misses and
 * every write fails.
 */
package org.cocos2dx.lib;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Image bytes on disk (DiskLruCache in the cache dir), keyed by the md5 of the given key.
 */
public class DiskCache {
    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private DiskLruCache cache;

    public DiskCache(Context context) {
        try {
            // App version 1 and one value per entry; least recently used entries are evicted once
            // the total passes 50 MiB.
            cache = DiskLruCache.open(new File(context.getCacheDir(), "images"), 1, 1, MAX_SIZE);
        } catch (IOException e) {
            Logger.tag("DiskCache").error("open failed", e);
        }
    }

    /** The cached bytes, or null on a miss. */
    public InputStream getStream(String key) {
        if (cache == null) return null;
        try {
            DiskLruCache.Snapshot snapshot = cache.get(hash(key));
            // The returned stream is backed by the snapshot, and closing it is left to the caller.
            return snapshot == null ? null : snapshot.getInputStream(0);
        } catch (IOException e) {
            Logger.tag("DiskCache").error("get " + key, e);
            return null;
        }
    }

    /** Stores all of in under key; false when it could not be written. */
    public boolean put(String key, InputStream in) {
        if (cache == null) return false;
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(hash(key));
            // edit returns null while another edit of the same key is in progress.
            if (editor == null) return false;
            try (OutputStream out = editor.newOutputStream(0)) {
                byte[] buf = new byte[8192];
                // The input is read to its end but not closed here.
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            editor.commit();
            cache.flush();
            return true;
        } catch (IOException e) {
            Logger.tag("DiskCache").error("put " + key, e);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    private static String hash(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // Zero-padded to 32 hex digits, so a digest with leading zero bytes keeps its full
            // length.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // The fallback is a non-negative decimal hash code.
            return String.valueOf(key.hashCode() & 0x7fffffff);
        }
    }
}
