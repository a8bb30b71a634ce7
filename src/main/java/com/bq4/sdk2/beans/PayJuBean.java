package com.bq4.sdk2.beans;

/**
 * The amount a web pay page reports.
 */
public class PayJuBean {
    /**
     * A double, so amounts such as 0.1 are not exact; compare with care.
     */
    private double money;

    public double getMoney() { return money; }
}
