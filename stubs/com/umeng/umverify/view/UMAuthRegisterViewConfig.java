package com.umeng.umverify.view;

/**
 * Stand-in (Umeng one-tap sign-in): an extra view on the sign-in page. No page is drawn here, so
 * the builder only hands itself back.
 */
public class UMAuthRegisterViewConfig {
    public static class Builder {
        public Builder setRootViewId(int id) {
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig();
        }
    }
}
