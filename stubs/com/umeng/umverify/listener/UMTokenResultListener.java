package com.umeng.umverify.listener;

/** Stand-in (Umeng one-tap sign-in): receives the result of a token request as JSON text. */
public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
