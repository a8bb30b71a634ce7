/*
 * Callback for a single yes/no result passed as a boxed Boolean, which can be null.
 */
package com.bq4.sdk2.listener;

public interface BooleanListener {
    void result(Boolean result);
}
