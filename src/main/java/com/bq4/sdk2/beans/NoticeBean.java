/*
 * Holds one page of the notice list: a code, a message, max_p and a list of notices, each with an
 * id, a title and a time string. The list is null when the reply has none.
 */
package com.bq4.sdk2.beans;

import java.util.ArrayList;

/**
 * One page of the notice list.
 */
public class NoticeBean {
    private int code;
    private String message;
    private int max_p;
    private ArrayList<Data> data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getMax_p() { return max_p; }
    public ArrayList<Data> getData() { return data; }

    public static class Data {
        private String id;
        private String title;
        private String time;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getTime() { return time; }
    }
}
