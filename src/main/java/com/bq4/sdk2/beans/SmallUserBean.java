package com.bq4.sdk2.beans;

/**
 * Server reply; its data is handed on unread.
 */
public class SmallUserBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    /**
     * No fields, yet SmallUserInfoListener.success receives this type.
     */
    public static class Data {
    }
}
