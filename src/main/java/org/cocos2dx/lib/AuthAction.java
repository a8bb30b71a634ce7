/*
 * A no-argument, no-result callback whose run() carries out one action.
 */
package org.cocos2dx.lib;

public interface AuthAction {
    void run();
}
