/*
 * Maps integer request ids to callback strings in a synchronized map, so put, get and remove can
 * be called from different threads; get returns null for an id that was never put or was removed.
 */
package org.cocos2dx.lib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public Map<Integer, String> entries = Collections.synchronizedMap(new HashMap<Integer, String>());

    public void put(int requestId, String callback) {
        entries.put(requestId, callback);
    }

    public void remove(int requestId) {
        entries.remove(requestId);
    }

    public String get(int requestId) {
        return entries.get(requestId);
    }
}
