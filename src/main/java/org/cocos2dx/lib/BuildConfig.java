package org.cocos2dx.lib;

public final class BuildConfig {
    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Build type
     */
    public static final String BUILD_TYPE = "release";

    public static final String SDK_PACKAGE =  "com.bq4.sdk2";

}
