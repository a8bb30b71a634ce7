/*
 * Describes a page to open: a name, a type code, an optional url, icon, id, content, back flag and
 * an arbitrary payload o. NavBuilder fills a single Nav instance, so build returns that same
 * object every time, and setter calls made after build still change it.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * A page to open: posted as JSON on the EventBus and handed to the router.
 */
public class Nav implements Serializable {
    private String name;
    private String type;
    private String url;
    private String icon;
    private String id;
    private String content;
    private boolean back;
    /**
     * Because o is typed Object, a round trip through Gson does not bring back its original class;
     * for example, setO("0") comes back as the String "0".
     */
    private Object o;

    public String getName() { return name; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public String getIcon() { return icon; }
    public String getId() { return id; }
    public String getContent() { return content; }
    public boolean getBack() { return back; }
    public Object getO() { return o; }

    public void setType(String type) { this.type = type; }
    public void setUrl(String url) { this.url = url; }
    public void setContent(String content) { this.content = content; }
    public void setBack(boolean back) { this.back = back; }

    public static class NavBuilder {
        /**
         * The builder creates this instance once, and every setter writes into it; there is no
         * copy step.
         */
        private final Nav nav = new Nav();

        public NavBuilder(String name, String type) {
            nav.name = name;
            nav.type = type;
        }

        public NavBuilder setO(Object o) { nav.o = o; return this; }
        public NavBuilder setBack(boolean back) { nav.back = back; return this; }
        public NavBuilder setContent(String content) { nav.content = content; return this; }
        public NavBuilder setUrl(String url) { nav.url = url; return this; }
        public NavBuilder setId(String id) { nav.id = id; return this; }

        public Nav build() { return nav; }
    }
}
