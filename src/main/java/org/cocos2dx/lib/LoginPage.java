/*
 * Sign-in page contract: show defaults to configureAuthPage and dismiss to release.
 */
package org.cocos2dx.lib;

/**
 * A one-tap sign-in page.
 */
public interface LoginPage {
    void configureAuthPage();

    void onDestroy();

    void release();

    default void show() {
        configureAuthPage();
    }

    default void dismiss() {
        release();
    }
}
