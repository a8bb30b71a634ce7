/*
 * Guesses from build properties whether the app runs on an emulator.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /** True on an emulator: generic build strings or emulator hardware. */
    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null build field into "null", so the string checks cannot throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        // Every check is case-sensitive.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
    }
}
