/*
 * Holds the coin top-up setup: a list of preset amounts as strings and a list of payment ways,
 * each with a type, a name, an icon and a selection flag.
 */
package com.bq4.sdk2.beans;

import java.util.ArrayList;

/**
 * Preset amounts and payment ways of the coin top-up page.
 */
public class PayConfigBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private ArrayList<String> goods;
        private ArrayList<PayMent> payment;

        public ArrayList<String> getGoods() { return goods; }
        public ArrayList<PayMent> getPayment() { return payment; }

        public static class PayMent {
            private String type;
            private String name;
            private String icon;
            /**
             * This is the only mutable field in the reply. Its setter lets a list mark which
             * payment way is chosen, and nothing here keeps the choice to a single item.
             */
            private boolean select;

            public String getType() { return type; }
            public String getName() { return name; }
            public String getIcon() { return icon; }
            public boolean getSelect() { return select; }
            public void setSelect(boolean select) { this.select = select; }
        }
    }
}
