package org.cocos2dx.lib;

import java.util.Map;

public class HttpRequest {
    public final String url;
    public final Map<String, String> headers;

    public HttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
