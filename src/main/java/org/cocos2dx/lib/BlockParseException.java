package org.cocos2dx.lib;

/**
 * The APK has no readable signing block.
 */
public class BlockParseException extends Exception {
    /**
     * BufferDecoder throws this for every format problem, with a message saying which one.
     */
    public BlockParseException(String message) {
        super(message);
    }
}
