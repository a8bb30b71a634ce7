/*
 * Builds the one-tap phone sign-in screen that UMVerifyHelper shows as a centred dialog over the
 * given activity. configureAuthPage first clears any XML and view customizations registered
 * earlier on the shared verifyHelper, so calling it again does not stack extra views. It then runs
 * updateLayoutSize and applies one UMAuthUIConfig, whose dialog width and height are read from
 * viewWidth and viewHeight after that call. The config sets agreement links from LinkTextUtil and
 * drawables and animations named by resource.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UmengAuthPage  extends VerifyPageBase {

    public UmengAuthPage(Activity activity, UMVerifyHelper umVerifyHelper) {
        super(activity, umVerifyHelper);
    }

    @Override
    public void configureAuthPage() {
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();

        updateLayoutSize(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

        verifyHelper.addAuthRegistViewConfig("switch_other", new UMAuthRegisterViewConfig.Builder()
            .setRootViewId(2)
            .build());

        // Vertical offsets stack the parts: logo 0 to 46, slogan 54, number 94, login button 134
        // to 178, switch text 190, so resizing one part may mean moving those below it.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《注册协议》", LinkTextUtil.registerAgreementUrl())
                .setAppPrivacyTwo("《隐私政策》", LinkTextUtil.privacyPolicyUrl())
                .setAppPrivacyColor(Color.GRAY,
                    activity.getResources().getColor(ResourceIds.getColorId("kyzh_style")))
                .setStatusBarHidden(true)
                .setNavHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLogoImgPath("logo_new_round")
                .setLogoOffsetY(0)
                .setLogoWidth(46)
                .setLogoHeight(46)
                .setSloganText("欢迎登录星河游戏平台")
                .setSloganTextColor(Color.BLACK)
                .setSloganOffsetY(54)
                .setSloganTextSizeDp(20)
                .setNumFieldOffsetY(94)
                .setNumberSizeDp(20)
                .setLogBtnOffsetY(134)
                .setLogBtnHeight(44)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnTextSizeDp(18)
                .setLogBtnBackgroundPath("bg_yx_bq4_tab_1")
                .setSwitchAccHidden(false)
                .setSwitchAccText("更多登录方式")
                .setSwitchAccTextColor(Color.parseColor("#777777"))
                .setSwitchAccTextSizeDp(14)
                .setSwitchOffsetY(190)
                .setPageBackgroundPath("dialog_page_background")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogHeight(viewHeight)
                .setDialogWidth(viewWidth)
                .setDialogBottom(false)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND)
                .setTapAuthPageMaskClosePage(false)
                .create());
    }
}
