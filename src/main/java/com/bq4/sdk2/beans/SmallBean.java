/*
 * Holds the member's pet name, face, vip and huiyuan_img values, plus a list of small accounts.
 * Each small account carries the uid, token and user name used to finish a login, along with an
 * is_login value.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The member and its small (sub) accounts.
 */
public class SmallBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String pet_name;
        private String face;
        public String vip;
        public String huiyuan_img;
        private ArrayList<Small_list> small_list;

        public String getPet_name() { return pet_name; }
        public String getFace() { return face; }
        public ArrayList<Small_list> getSmall_list() { return small_list; }

        /**
         * It is Serializable so that a chosen small account can be kept as one object; the login
         * result screen reads its user name, token and uid.
         */
        public static class Small_list implements Serializable {
            private String uid;
            private String token;
            private String user_name;
            /**
             * This is an int rather than a boolean, so callers compare it against a number.
             */
            private int is_login;

            public String getUid() { return uid; }
            public String getToken() { return token; }
            public String getUser_name() { return user_name; }
            public int getIs_login() { return is_login; }
        }
    }
}
