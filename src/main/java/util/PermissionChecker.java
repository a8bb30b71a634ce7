/*
 * Reports whether both network permissions are granted. The && stops at the first missing one.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    /** INTERNET and ACCESS_NETWORK_STATE, both needed to report. */
    public static boolean hasRequiredPermissions(Context context) {
        return granted(context, Manifest.permission.INTERNET)
                && granted(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private static boolean granted(Context context, String permission) {
        // checkCallingOrSelfPermission passes if either an IPC caller or this app holds the
        // permission. Outside an IPC call, that is this app's own grant.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
