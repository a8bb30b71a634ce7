/*
 * Callback for an account login, giving the token and uid or an error message.
 */
package com.bq4.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String msg);
}
