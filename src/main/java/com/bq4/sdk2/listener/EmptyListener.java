/*
 * Callback with no arguments, fired when something has happened.
 */
package com.bq4.sdk2.listener;

public interface EmptyListener {
    void notice();
}
