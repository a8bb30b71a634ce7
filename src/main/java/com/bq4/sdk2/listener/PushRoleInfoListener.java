/*
 * Callback for pushing role info, reporting success or an error message.
 */
package com.bq4.sdk2.listener;

public interface PushRoleInfoListener {
    void success();

    void error(String msg);
}
