package com.bq4.sdk2.beans;

/**
 * A preset top-up amount shown on the coin page.
 */
public class Goods {
    private String name;
    /**
     * Whether this amount is the chosen one on the page.
     */
    private boolean select;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
