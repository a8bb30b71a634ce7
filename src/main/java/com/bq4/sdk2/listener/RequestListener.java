/*
 * Generic callback for a request, giving the parsed data or an error message.
 */
package com.bq4.sdk2.listener;

public interface RequestListener<T> {
    void onSuccess(T data);

    void error(String msg);
}
