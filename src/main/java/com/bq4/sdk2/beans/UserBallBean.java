/*
 * Holds what the float ball page shows: the user block, five Nav menu lists and a title. Both the
 * outer type and User are Serializable, but the whole object only serializes if every Nav inside
 * it also serializes, including any payload in its o field.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The float ball's page: the user and the menu lists.
 */
public class UserBallBean implements Serializable {
    /**
     * Any of the five menu lists may be null if the reply leaves it out.
     */
    private User user;
    private ArrayList<Nav> nav_1;
    private ArrayList<Nav> nav_2;
    private ArrayList<Nav> nav_3;
    private ArrayList<Nav> nav_4;
    private ArrayList<Nav> nav_5;
    private String nav_title;

    public User getUser() { return user; }
    public ArrayList<Nav> getNav_1() { return nav_1; }
    public ArrayList<Nav> getNav_2() { return nav_2; }
    public ArrayList<Nav> getNav_3() { return nav_3; }
    public ArrayList<Nav> getNav_4() { return nav_4; }
    public ArrayList<Nav> getNav_5() { return nav_5; }
    public String getNav_title() { return nav_title; }

    /**
     * Balances are strings (coin, bind), while coin_pay and bind_pay are booleans that default to
     * false when absent.
     */
    public static class User implements Serializable {
        private String user_name;
        private String pet_name;
        private String head;
        private String phone;
        private String coin;
        private String coin_name;
        private String bind;
        private String bind_name;
        private String bind_url;
        private boolean coin_pay;
        private boolean bind_pay;

        public String getUser_name() { return user_name; }
        public String getPet_name() { return pet_name; }
        public String getHead() { return head; }
        public String getPhone() { return phone; }
        public String getCoin() { return coin; }
        public String getCoin_name() { return coin_name; }
        public String getBind() { return bind; }
        public String getBind_name() { return bind_name; }
        public String getBind_url() { return bind_url; }
        public boolean getCoin_pay() { return coin_pay; }
        public boolean getBind_pay() { return bind_pay; }
    }
}
