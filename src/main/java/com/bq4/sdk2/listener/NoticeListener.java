/*
 * Callback for a notice action, reporting success or an error message.
 */
package com.bq4.sdk2.listener;

public interface NoticeListener {
    void success();

    void error(String msg);
}
