/*
 * Pulls the JSON string stored under BLOCK_ID in the APK's signing block into a string map, then
 * separates the channel value from the remaining extras.
 */
package org.cocos2dx.lib;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel values written into the APK signing block (id 0x71777777) as JSON.
 */
public class ConfigFileLoader {
    public static final int BLOCK_ID = 0x71777777;

    public static Map<String, String> readMap(File apkFile) {
        String json = FileBufferUtils.readEntryString(apkFile, BLOCK_ID);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            // Any parse failure, such as JSON text that is not an object, gives null rather than a
            // partial map.
            return null;
        }
    }

    public static HttpRequest readInfo(File apkFile) {
        Map<String, String> map = readMap(apkFile);
        if (map == null) {
            return null;
        }
        // Removed so the map passed on holds only the other keys; channel is null when the key is
        // absent.
        String channel = map.remove("channel");
        return new HttpRequest(channel, map);
    }
}
