/*
 * Callback for SDK initialization, reporting success or error with no details.
 */
package com.bq4.sdk2.listener;

public interface InitListener {
    void success();

    void error();
}
