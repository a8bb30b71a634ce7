/*
 * Callback for small-user info, giving the reply's Data block or an error message.
 */
package com.bq4.sdk2.listener;

import com.bq4.sdk2.beans.SmallUserBean;

public interface SmallUserInfoListener {
    void success(SmallUserBean.Data data);

    void error(String msg);
}
