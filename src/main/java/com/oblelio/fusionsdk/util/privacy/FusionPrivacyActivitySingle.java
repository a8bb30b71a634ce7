/*
 * Runs the consent screen as a two-step flow: the first confirm switches the view to a privacy
 * clause page, and the second confirm records consent. It reuses FusionPrivacyActivity's loading,
 * checks and timer, changing only the title, the button handling and the addresses for w and m
 * projects. confirmNum counts confirm taps and also decides what refuse does: after one confirm,
 * refusing still counts as consent unless FusionSDK is set to quit on refusal.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;

/*
隐私弹框activity
 */
public class FusionPrivacyActivitySingle extends FusionPrivacyActivity implements View.OnClickListener {
    /**
     * Confirm taps so far: 0 on the first view, 1 once the privacy clause page is shown.
     */
    private int confirmNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the layout's title for the first step.
        tvTitle.setText("用户协议");
    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) {
            confirmNum++;
            // The first tap loads the privacy clause; the second records consent and closes.
            if(confirmNum == 2) {
                finish();
                setIsPrivacyConfirm(true);
            }else {
                checkSinglePrivacy();
            }
        } else if (btnRefuse == view) {
            boolean quitGameIfRefuse = FusionSDK.getInstance().quitGameIfPrivacyRefuse();
            // After one confirm, refusing still counts as consent unless quitting on refusal is
            // set; before any confirm, or when quitting is set, the refusal is reported and the
            // process ends.
            if(confirmNum == 1 && !quitGameIfRefuse) {
                finish();
                setIsPrivacyConfirm(true);
            }else {
                setIsPrivacyConfirm(false);

                finish();
                System.exit(0);
            }
        }
    }

    /**
     * Recolours the title bar and confirm button, then loads the clause through the parent's
     * fetch. Content that fails refreshHtmlContent's checks closes the screen with consent
     * recorded, as on the first step.
     */
    private void checkSinglePrivacy() {
        tvTitle.setText("隐私条款");
        layoutTitle.setBackgroundColor(Color.parseColor("#ffcc66"));
        btnConfirm.setBackgroundColor(Color.parseColor("#ffcc66"));

        getHttpsContent(getSinglePrivacyUrl());
    }

    // 游戏-单条款跳转专用隐私协议
    protected String getSinglePrivacyUrl(){
        // 判断接入渠道，暂时使用接入方名字前缀区别
        String platform = FusionConfigHelper.getInstance().getPlatformTag(_appActivity);
        String projectName = FusionConfigHelper.getInstance().getProjectName();
        // Only the first character is compared, so w1 names share the w path; an empty project
        // name makes substring throw.
        String firstChar = projectName.substring(0, 1).toLowerCase();

        String retUrl = "";
        if(firstChar.startsWith("w")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/privacy/?platform=" + platform;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getContactUrl = " + retUrl);
            return retUrl;
        }else if(firstChar.startsWith("m")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/privacy-policy.php?platform=" + platform;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getContactUrl = " + retUrl);
            return retUrl;
        }

        // Other prefixes get an empty address, which the URL constructor rejects, so the fetch
        // fails inside its catch and the earlier content stays.
        return "";
    }

    /**
     * Contract page for w and m names, chosen by first character only; any other prefix falls back
     * to the parent's gather address.
     */
    @Override
    protected String getUrl() {
        // 判断接入渠道，暂时使用接入方名字前缀区别
        String platform = FusionConfigHelper.getInstance().getPlatformTag(_appActivity);
        String projectName = FusionConfigHelper.getInstance().getProjectName();
        String firstChar = projectName.substring(0, 1).toLowerCase();

        String retUrl = "";
        if(firstChar.startsWith("w")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/contract/?platform=" + platform;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getUrl = " + retUrl);
            return retUrl;
        }else if(firstChar.startsWith("m")) {
            retUrl = "http://" + projectName.toLowerCase() + ".gameportal.example/contract.php?platform=" + platform;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getUrl = " + retUrl);
            return retUrl;
        }

        return super.getUrl();
    }

    /**
     * Back key disabled, as in the parent.
     */
    @Override
    public void onBackPressed() {
        JyLog.w("-----FusionPrivacyActivitySingle onBackPressed");
        // 取消返回按钮
    }
}
