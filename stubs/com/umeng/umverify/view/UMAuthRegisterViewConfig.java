package com.umeng.umverify.view;

/**
 * Stand-in (Umeng one-tap sign-in): an extra view on the sign-in page, kept but never drawn here.
 */
public class UMAuthRegisterViewConfig {
    public final int rootViewId;

    private UMAuthRegisterViewConfig(int rootViewId) {
        this.rootViewId = rootViewId;
    }

    public static class Builder {
        private int rootViewId;

        public Builder setRootViewId(int id) {
            rootViewId = id;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig(rootViewId);
        }
    }
}
