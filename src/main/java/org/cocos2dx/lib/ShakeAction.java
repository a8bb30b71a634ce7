package org.cocos2dx.lib;

public interface ShakeAction {
    void run();
}
