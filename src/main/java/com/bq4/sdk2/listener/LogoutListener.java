/*
 * Callback for logout, reporting success or an error message.
 */
package com.bq4.sdk2.listener;

public interface LogoutListener {
    void success();

    void error(String msg);
}
