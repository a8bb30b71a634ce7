/*
 * Holds one notice's title, time and content. The content is kept exactly as received, so any
 * decoding happens wherever it is displayed.
 */
package com.bq4.sdk2.beans;

/**
 * One notice; content is Base64 HTML.
 */
public class NoticeInfoBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String title;
        private String time;
        private String content;

        public String getTitle() { return title; }
        public String getTime() { return time; }
        public String getContent() { return content; }
    }
}
