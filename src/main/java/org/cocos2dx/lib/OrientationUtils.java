/*
 * Tells whether the activity's current configuration is landscape, and reads a whole asset file
 * into a UTF-8 string in 4 KB chunks.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OrientationUtils {

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The asset as UTF-8 text, "" when it cannot be read. */
    public static String readAsset(Context context, String name) {
        // A missing asset throws from open and lands in the same catch, so it also yields "" with
        // an error logged.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.tag("OrientationUtils").error("read asset " + name, e);
            return "";
        }
    }
}
