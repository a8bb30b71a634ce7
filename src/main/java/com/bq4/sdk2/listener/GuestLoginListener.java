/*
 * Callback for a guest login, reporting success or an error message.
 */
package com.bq4.sdk2.listener;

public interface GuestLoginListener {
    void success();

    void error(String msg);
}
