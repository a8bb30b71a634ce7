/*
 * Identifies the vendor system once per process. The first table row whose system property is
 * non-empty gives the name and version; otherwise the build display id decides between Flyme and
 * the manufacturer.
 */
package org.cocos2dx.lib;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * The vendor ROM (name and version) from its system properties, else the build's manufacturer
 * and display id.
 */
public class RomInfo {
    /**
     * Each row pairs a name with the system property that carries its version; rows are tried top
     * to bottom.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
            {"Smartisan", "ro.smartisan.version"},
    };
    private static RomInfo instance;

    private final String name;
    private final String version;

    private RomInfo() {
        for (String[] rom : ROMS) {
            String value = systemProperty(rom[1]);
            if (!value.isEmpty()) {
                name = rom[0];
                version = value;
                return;
            }
        }
        // Flyme has no row and is matched by the display id containing flyme in any case.
        name = Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme") ? "Flyme" : Build.MANUFACTURER;
        version = Build.DISPLAY;
    }

    public static synchronized RomInfo getInstance() {
        if (instance == null) instance = new RomInfo();
        return instance;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is reached through reflection; any failure, such as the class or
            // method being unavailable, reads as an empty value, so the lookup moves on to the
            // next row.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
