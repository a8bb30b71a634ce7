/*
 * Reads the AUTHOR and COID values from the application's manifest meta-data as strings, returning
 * "" when the key is missing or the lookup fails.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Default author and coid from the manifest meta-data AUTHOR / COID.
 */
public class ManifestMeta {

    public static String getAuthor(Context context) {
        return metaData(context, "AUTHOR");
    }

    public static String getCoid(Context context) {
        return metaData(context, "COID");
    }

    private static String metaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            // Non-string values, such as a number the manifest stores as an integer, come back as
            // their toString text.
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
