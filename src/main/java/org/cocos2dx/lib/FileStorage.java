/*
 * Reads or deletes a named file under the app's private files directory; a read copies the whole
 * file into memory in 4 KB chunks and decodes it as UTF-8.
 */
package org.cocos2dx.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files in the app's files dir.
 */
public class FileStorage {

    /** The file as UTF-8 text, "" when it is absent or unreadable. */
    public static String read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // A missing file returns "" without logging, the same value as a read failure, so callers
        // cannot tell the two apart.
        if (!file.exists()) return "";
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.tag("FileStorage").error("read " + name, e);
            return "";
        }
    }

    public static void delete(Context context, String name) {
        // The delete result is ignored, so deleting an absent file is not an error.
        new File(context.getFilesDir(), name).delete();
    }
}
