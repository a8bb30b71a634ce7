/*
 * Holds one page of payment records: a code, a message, max_p and a list of orders whose fields
 * are all strings.
 */
package com.bq4.sdk2.beans;

import java.util.ArrayList;

/**
 * One page of the payment records.
 */
public class PayRecordBean {
    private int code;
    private String message;
    private int max_p;
    private ArrayList<Order> data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getMax_p() { return max_p; }
    public ArrayList<Order> getData() { return data; }

    public static class Order {
        private String icon;
        private String payment;
        /**
         * The amount and the status stay strings, so any arithmetic or comparison on them needs
         * parsing first.
         */
        private String money;
        private String order_time;
        private String status;

        public String getIcon() { return icon; }
        public String getPayment() { return payment; }
        public String getMoney() { return money; }
        public String getOrder_time() { return order_time; }
        public String getStatus() { return status; }
    }
}
