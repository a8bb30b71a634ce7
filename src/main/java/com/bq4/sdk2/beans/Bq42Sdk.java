package com.bq4.sdk2.beans;

/**
 * Message from the platform app on the "bq4_sdk" bus.
 */
public class Bq42Sdk {
    /**
     * Fields are plain strings as received; nothing here checks them.
     */
    public String packageName;
    public String action;
    public String token;
    public String userName;
    public String nickName;
}
