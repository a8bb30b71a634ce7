package com.bq4.sdk2.beans;

/**
 * A plain server reply whose data is a string.
 */
public class Code {
    /**
     * Read-only from outside: there are getters but no setters.
     */
    private int code;
    private String message;
    private String data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getData() { return data; }
}
