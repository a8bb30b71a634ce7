/*
 * Callback for a payment, giving the bill number or an error message.
 */
package com.bq4.sdk2.listener;

public interface PayListener {
    void success(String billno);

    void error(String msg);
}
