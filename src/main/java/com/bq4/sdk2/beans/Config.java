/*
 * Holds the SDK's remote configuration as a reply with a code, a message and a Data block of
 * feature flags, third-party ids, texts, colours and nested login, customer-service and button
 * settings. Most Data fields are private and read through getters, while a few are public fields
 * read directly. None of the nested types has logic except ConfigButton, which turns its two flags
 * into view visibilities.
 */
package com.bq4.sdk2.beans;

import android.view.View;

/**
 * The SDK's remote configuration (config endpoint).
 */
public class Config {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    /**
     * No constructor or setter assigns these fields, so each one keeps its default (0, false or
     * null) unless reflection-based parsing fills it. Callers must therefore allow for null
     * strings and null nested objects.
     */
    public static class Data {
        public String umappid;
        public String umchannel;
        public String um_verify_secret;
        public String baidu_appid;
        public String baidu_key;
        public String kuaishou_appid;
        public String kuaishou_appname;
        public int guide_app;
        public int guide_down;
        public int guide_app_day;
        public int is_click_login;
        private int tiaoshi;
        private int littlePop;
        private String android_build;
        private String gonggao;
        private String juliang_appid;
        private String floatball_icon;
        private String buttonbgcolor;
        private String buttonfontcolor;
        private String pop_url;
        private String appdown;
        private String box_downurl;
        private long remove_view_interval;
        private boolean remove_view;
        private boolean floatball;
        private boolean is_coin;
        private boolean smalluser;
        private Login login;
        private KefuService kefu_service;
        private ConfigButton config_button;

        public int getTiaoshi() { return tiaoshi; }
        public int getLittlePop() { return littlePop; }
        public String getAndroid_build() { return android_build; }
        public String getGonggao() { return gonggao; }
        public String getJuliang_appid() { return juliang_appid; }
        public String getFloatball_icon() { return floatball_icon; }
        public String getButtonbgcolor() { return buttonbgcolor; }
        public String getButtonfontcolor() { return buttonfontcolor; }
        public String getPop_url() { return pop_url; }
        public String getAppdown() { return appdown; }
        public String getBox_downurl() { return box_downurl; }
        public long getRemove_view_interval() { return remove_view_interval; }
        public boolean isRemove_view() { return remove_view; }
        public boolean getFloatball() { return floatball; }
        public boolean getIs_coin() { return is_coin; }
        public boolean getSmalluser() { return smalluser; }
        public Login getLogin() { return login; }
        public KefuService getKefu_service() { return kefu_service; }
        public ConfigButton getConfig_button() { return config_button; }

        /**
         * The first three flags are boxed Booleans, so their getters can return null as well as
         * true or false, and unboxing a null inside a condition throws NullPointerException.
         */
        public static class Login {
            private Boolean mobile;
            private Boolean app;
            private Boolean username;
            /**
             * Unlike the other three flags, this one has no getter and is read as a public field.
             */
            public Boolean userLogin;

            public Boolean getMobile() { return mobile; }
            public Boolean getApp() { return app; }
            public Boolean getUsername() { return username; }
        }

        public static class KefuService {
            public String wx_url;
            public String qq_code;
            public String work_hour_start;
            public String work_hour_end;
        }

        /**
         * Each flag maps to a visibility: true gives View.VISIBLE and false gives View.GONE, so a
         * hidden button also gives up its layout space.
         */
        public static class ConfigButton {
            private boolean platform_coin;
            private boolean bind_coin;

            public int platform_coin_button_visibility() { return platform_coin ? View.VISIBLE : View.GONE; }
            public int bind_coin_button_visibility() { return bind_coin ? View.VISIBLE : View.GONE; }
        }

        /**
         * The constructor sets all three public fields, so items can be built in code as well as
         * filled by a parser.
         */
        public static class KefuServiceItem {
            public int icon;
            public String name;
            public String value;

            public KefuServiceItem(int icon, String name, String value) {
                this.icon = icon;
                this.name = name;
                this.value = value;
            }
        }
    }
}
