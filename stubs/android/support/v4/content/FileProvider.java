package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the support library's FileProvider, which support-v4 r7 lacks: getUriForFile
 * builds content://authority/path-of-the-file; no provider serves it here.
 */
public class FileProvider {

    /**
     * The support library maps the file through configured paths and throws outside them. This
     * stub puts in the absolute path.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
