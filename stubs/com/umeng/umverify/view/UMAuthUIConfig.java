package com.umeng.umverify.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (Umeng one-tap sign-in): the sign-in page's look, kept by name ("logoWidth", ...) but
 * never drawn here.
 */
public class UMAuthUIConfig {
    public final Map<String, Object> values;

    private UMAuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int base, int link) {
            return put("appPrivacyColor", new int[]{base, link});
        }

        public Builder setStatusBarHidden(boolean v) {
            return put("statusBarHidden", v);
        }

        public Builder setNavHidden(boolean v) {
            return put("navHidden", v);
        }

        public Builder setPrivacyState(boolean v) {
            return put("privacyState", v);
        }

        public Builder setCheckboxHidden(boolean v) {
            return put("checkboxHidden", v);
        }

        public Builder setLogoImgPath(String v) {
            return put("logoImgPath", v);
        }

        public Builder setLogoOffsetY(int v) {
            return put("logoOffsetY", v);
        }

        public Builder setLogoWidth(int v) {
            return put("logoWidth", v);
        }

        public Builder setLogoHeight(int v) {
            return put("logoHeight", v);
        }

        public Builder setSloganText(String v) {
            return put("sloganText", v);
        }

        public Builder setSloganTextColor(int v) {
            return put("sloganTextColor", v);
        }

        public Builder setSloganOffsetY(int v) {
            return put("sloganOffsetY", v);
        }

        public Builder setSloganTextSizeDp(int v) {
            return put("sloganTextSizeDp", v);
        }

        public Builder setNumFieldOffsetY(int v) {
            return put("numFieldOffsetY", v);
        }

        public Builder setNumberSizeDp(int v) {
            return put("numberSizeDp", v);
        }

        public Builder setLogBtnOffsetY(int v) {
            return put("logBtnOffsetY", v);
        }

        public Builder setLogBtnHeight(int v) {
            return put("logBtnHeight", v);
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            return put("logBtnMarginLeftAndRight", v);
        }

        public Builder setLogBtnTextSizeDp(int v) {
            return put("logBtnTextSizeDp", v);
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return put("logBtnBackgroundPath", v);
        }

        public Builder setSwitchAccHidden(boolean v) {
            return put("switchAccHidden", v);
        }

        public Builder setSwitchAccText(String v) {
            return put("switchAccText", v);
        }

        public Builder setSwitchAccTextColor(int v) {
            return put("switchAccTextColor", v);
        }

        public Builder setSwitchAccTextSizeDp(int v) {
            return put("switchAccTextSizeDp", v);
        }

        public Builder setSwitchOffsetY(int v) {
            return put("switchOffsetY", v);
        }

        public Builder setPageBackgroundPath(String v) {
            return put("pageBackgroundPath", v);
        }

        public Builder setAuthPageActIn(String in, String out) {
            return put("authPageActIn", new String[]{in, out});
        }

        public Builder setAuthPageActOut(String in, String out) {
            return put("authPageActOut", new String[]{in, out});
        }

        public Builder setVendorPrivacyPrefix(String v) {
            return put("vendorPrivacyPrefix", v);
        }

        public Builder setVendorPrivacySuffix(String v) {
            return put("vendorPrivacySuffix", v);
        }

        public Builder setDialogHeight(int v) {
            return put("dialogHeight", v);
        }

        public Builder setDialogWidth(int v) {
            return put("dialogWidth", v);
        }

        public Builder setDialogBottom(boolean v) {
            return put("dialogBottom", v);
        }

        public Builder setProtocolGravity(int v) {
            return put("protocolGravity", v);
        }

        public Builder setScreenOrientation(int v) {
            return put("screenOrientation", v);
        }

        public Builder setTapAuthPageMaskClosePage(boolean v) {
            return put("tapAuthPageMaskClosePage", v);
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(values);
        }
    }
}
