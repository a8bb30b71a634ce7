/*
 * Immutable pairing of a channel string with a map of extra key-value data. The map reference is
 * stored as given, so later changes the caller makes to it show through getExtraInfo.
 */
package org.cocos2dx.lib;

import java.util.Map;

public class HttpRequest {
    public final String channel;
    public final Map<String, String> extraInfo;

    public HttpRequest(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
