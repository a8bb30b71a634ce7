package com.umeng.umverify.view;

/**
 * Stand-in (Umeng one-tap sign-in): the sign-in page's look. No page is drawn here, so the setters
 * only hand the builder back.
 */
public class UMAuthUIConfig {
    public static class Builder {
        /**
         * The name and URL are dropped here, whereas Umeng shows them as an agreement link on the
         * sign-in page.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int base, int link) {
            return this;
        }

        public Builder setStatusBarHidden(boolean v) {
            return this;
        }

        public Builder setNavHidden(boolean v) {
            return this;
        }

        public Builder setPrivacyState(boolean v) {
            return this;
        }

        public Builder setCheckboxHidden(boolean v) {
            return this;
        }

        public Builder setLogoImgPath(String v) {
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            return this;
        }

        public Builder setLogoWidth(int v) {
            return this;
        }

        public Builder setLogoHeight(int v) {
            return this;
        }

        public Builder setSloganText(String v) {
            return this;
        }

        public Builder setSloganTextColor(int v) {
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            return this;
        }

        public Builder setSloganTextSizeDp(int v) {
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            return this;
        }

        public Builder setNumberSizeDp(int v) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            return this;
        }

        public Builder setLogBtnTextSizeDp(int v) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean v) {
            return this;
        }

        public Builder setSwitchAccText(String v) {
            return this;
        }

        public Builder setSwitchAccTextColor(int v) {
            return this;
        }

        public Builder setSwitchAccTextSizeDp(int v) {
            return this;
        }

        public Builder setSwitchOffsetY(int v) {
            return this;
        }

        public Builder setPageBackgroundPath(String v) {
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String v) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String v) {
            return this;
        }

        public Builder setDialogHeight(int v) {
            return this;
        }

        public Builder setDialogWidth(int v) {
            return this;
        }

        public Builder setDialogBottom(boolean v) {
            return this;
        }

        public Builder setProtocolGravity(int v) {
            return this;
        }

        public Builder setScreenOrientation(int v) {
            return this;
        }

        public Builder setTapAuthPageMaskClosePage(boolean v) {
            return this;
        }

        /**
         * Returns an empty config that holds none of the values set above, unlike Umeng's builder,
         * whose config carries them to the sign-in page.
         */
        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
