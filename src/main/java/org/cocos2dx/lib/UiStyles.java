package org.cocos2dx.lib;

public class UiStyles {
    /** Layout of the one-tap sign-in page. */
    public enum DialogStyle {
        /**
         * Adding or reordering constants changes their ordinal() values.
         */
        FULL_PORT, FULL_LAND, DIALOG_PORT, DIALOG_LAND, DIALOG_BOTTOM
    }
}
