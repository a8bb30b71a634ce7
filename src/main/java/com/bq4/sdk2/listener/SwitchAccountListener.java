/*
 * Callback for an account switch, giving the new token and uid or an error message.
 */
package com.bq4.sdk2.listener;

public interface SwitchAccountListener {
    void success(String token, String uid);

    void error(String msg);
}
