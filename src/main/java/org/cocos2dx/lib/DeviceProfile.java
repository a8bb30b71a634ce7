/*
 * Builds a one-time snapshot of device and OS facts plus two emulator checks, and keeps it in a
 * static map. isEmulator matches build strings against emulator markers and checks for a qemu
 * binary. getDeviceInfo combines the build fields with ROM name and version from RomInfo, the
 * result of DeviceUtils.isEmulator and its own check.
 */
package org.cocos2dx.lib;

import android.os.Build;

import com.bq4.sdk2.init.KyzhSdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeviceProfile {
	public static boolean isEmulator() {
        String Model = Build.MODEL;
        String Product = Build.PRODUCT;
        String Device = Build.DEVICE;
        String Fingerprint = Build.FINGERPRINT;

        // Any single match is enough. For example, a PRODUCT of "sdk_gphone_x86" contains "sdk"
        // and returns true even when no qemu file exists.
        return Model.contains("google_sdk") || Model.contains("Emulator") || Model.contains("Android SDK") || Product.contains("sdk") || Product.contains("google_sdk") || Device.contains("generic") || Fingerprint.contains("generic") || (new File("/system/bin/qemu")).exists();
    }

	public static Map<String, Object> deviceInfo = null;
    public static Map<String, Object> getDeviceInfo() {
        // The map is built only once per process. Later calls return the same mutable map, so
        // edits to it are seen by every caller.
        if (deviceInfo != null) {
            return deviceInfo;
        }

        String Model = Build.MODEL;
        String Brand = Build.BRAND;
        String Hardware = Build.HARDWARE;
        String Board = Build.BOARD;
        String Manufacturer = Build.MANUFACTURER;
        String Product = Build.PRODUCT;
        int SDK_INT = Build.VERSION.SDK_INT;
        String Release = Build.VERSION.RELEASE;
        String ROM_name = RomInfo.getInstance().getName();
        String ROM_version = RomInfo.getInstance().getVersion();
        String Device = Build.DEVICE;
        String Fingerprint = Build.FINGERPRINT;
        String[] Abis = Build.SUPPORTED_ABIS;
        boolean is_emulator = DeviceUtils.isEmulator(KyzhSdk.appContext);
        boolean is_qemu_emulator = isEmulator();

        deviceInfo = new HashMap<String,Object>();
        deviceInfo.put("model", Model);
        deviceInfo.put("brand", Brand);
        deviceInfo.put("hardware", Hardware);
        deviceInfo.put("board", Board);
        deviceInfo.put("manufacturer", Manufacturer);
        deviceInfo.put("product", Product);
        deviceInfo.put("sdk_int", SDK_INT);
        deviceInfo.put("release", Release);
        deviceInfo.put("rom_name", ROM_name);
        deviceInfo.put("rom_version", ROM_version);
        deviceInfo.put("device", Device);
        deviceInfo.put("fingerprint", Fingerprint);
        // The ABI array is flattened to one comma-joined string, for example
        // "arm64-v8a,armeabi-v7a".
        deviceInfo.put("abis", String.join(",", Abis));
        deviceInfo.put("is_emulator", is_emulator);
        deviceInfo.put("is_qemu_emulator", is_qemu_emulator);

        return deviceInfo;
    }
}
