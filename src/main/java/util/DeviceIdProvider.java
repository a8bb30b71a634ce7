/*
 * Returns a stable device id: the system ANDROID_ID, or else a UUID kept in PreferenceStore under
 * device_uuid.
 */
package util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdProvider {

    /** ANDROID_ID, else a random id stored once for this install. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!CommonUtils.isBlank(id)) {
            return id;
        }
        id = PreferenceStore.getString(context, "device_uuid");
        // An unset key reads as "", so the first call without an ANDROID_ID creates and saves a
        // UUID, and later calls reuse it.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PreferenceStore.putString(context, "device_uuid", id);
        }
        return id;
    }
}
