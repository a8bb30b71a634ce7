/*
 * Holds the real-name verification screen: three text lines, the saved name and id card, and an
 * edit flag.
 */
package com.bq4.sdk2.beans;

/**
 * Real-name verification texts and the saved name and id card.
 */
public class VerifyInfoBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String text;
        private String text1;
        private String text2;
        private String name;
        private String idcard;
        /**
         * Defaults to false when the reply does not include it.
         */
        private boolean edit;

        public String getText() { return text; }
        public String getText1() { return text1; }
        public String getText2() { return text2; }
        public String getName() { return name; }
        public String getIdcard() { return idcard; }
        public boolean getEdit() { return edit; }
    }
}
