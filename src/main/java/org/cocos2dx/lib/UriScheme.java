package org.cocos2dx.lib;

/**
 * URI schemes the image loader reads from.
 */
public enum UriScheme {
    FILE("file");

    private final String prefix;

    UriScheme(String scheme) {
        prefix = scheme + "://";
    }

    /** The uri without this scheme's prefix, e.g. "file:///a.png" → "/a.png". */
    public String stripPrefix(String uri) {
        // A null uri, or one without this prefix, is returned unchanged.
        return uri != null && uri.startsWith(prefix) ? uri.substring(prefix.length()) : uri;
    }
}
