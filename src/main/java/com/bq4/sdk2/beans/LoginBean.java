/*
 * Carries a login reply: a code, a message and a Data block with the SDK token, the idcard_verify
 * value (the login screen treats 1 as verified and goes on to small-account choice) and a public
 * register flag.
 */
package com.bq4.sdk2.beans;

/**
 * Reply of the login endpoints.
 */
public class LoginBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String sdk_token;
        private int idcard_verify;
        public boolean register;

        public String getSdk_token() { return sdk_token; }
        public int getIdcard_verify() { return idcard_verify; }
    }
}
