/*
 * Chooses third-party statistics and payment back ends from the fusion config and forwards calls
 * to them. init reads the stat_3rd_sdk and pay_3rd_sdk parameters, and only the value ddyouxi is
 * recognised. Each recognised role gets its own ThirdSdkDdyouxi instance, and both are set up with
 * the same stat_app_id and stat_app_key. The stat and pay methods do nothing while their back end
 * is null. They log any exception from the back end rather than rethrowing it.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.thirdsdk.IPay3rdSdk;
import com.oblelio.fusionsdk.thirdsdk.IStat3rdSdk;
import com.oblelio.fusionsdk.thirdsdk.ThirdSdkDdyouxi;

import org.json.JSONObject;

public class ThirdSdkUtil {
    private static ThirdSdkUtil _instance = null;
    /**
     * Stays null unless pay_3rd_sdk is ddyouxi; pay3rdSdk checks it before every call.
     */
    private IPay3rdSdk pay3rdSdk = null;
    private IStat3rdSdk stat3rdSdk = null;

    private ThirdSdkUtil() {

    }

    public static ThirdSdkUtil getInstance() {
        if (_instance == null) {
            _instance = new ThirdSdkUtil();
        }

        return _instance;
    }

    //初始化第三方统计及支付sdk
    public void init(Activity activity, String chl) {
        JyLog.i("ThirdSdkUtil, init");
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        String stat3rdSdkName = FusionConfigHelper.getInstance().getSdkParam("stat_3rd_sdk");
        String pay3rdSdkName = FusionConfigHelper.getInstance().getSdkParam("pay_3rd_sdk");
        // Returns early only when both parameters are missing. If either is set but is not
        // ddyouxi, the matching field simply stays null.
        if (stat3rdSdkName == null && pay3rdSdkName == null) {
            return;
        }
        // Both back ends receive these stat_ keys, including the payment one.
        String appId = FusionConfigHelper.getInstance().getSdkParam("stat_app_id");
        String appKey = FusionConfigHelper.getInstance().getSdkParam("stat_app_key");

        try {
            if ("ddyouxi".equals(stat3rdSdkName)) {
                //初始化sdk
                stat3rdSdk = new ThirdSdkDdyouxi();
                stat3rdSdk.initStat(activity, appId, appKey, chl, sdkName);
            }


            if ("ddyouxi".equals(pay3rdSdkName)) {
                // This is a separate instance from the statistics one, even when both names are
                // ddyouxi. initPay is given no activity.
                pay3rdSdk = new ThirdSdkDdyouxi();
                pay3rdSdk.initPay(appId, appKey, chl, sdkName);
            }
        } catch (Exception e) {
            JyLog.e("ThirdSdkUtil init exception=" + e.getMessage(), e);
        }
    }

    //调用创建角色接口
    public void statCreateRole(Activity activity, GameRoleInfo gameRoleInfo) {
        if (stat3rdSdk != null) {
            JyLog.i("ThirdSdkUtil, statCreateRole");
            try {
                stat3rdSdk.statCreateRole(activity, gameRoleInfo);
            } catch (Exception e) {
                JyLog.e("ThirdSdkUtil statCreateRole exception=" + e.getMessage(), e);
            }
        }
    }

    //调用登陆角色接口
    public void statLoginRole(Activity activity, GameRoleInfo gameRoleInfo) {
        if (stat3rdSdk != null) {
            JyLog.i("ThirdSdkUtil, statLoginRole");
            try {
                stat3rdSdk.statLoginRole(activity, gameRoleInfo);
            } catch (Exception e) {
                JyLog.e("ThirdSdkUtil statLoginRole exception=" + e.getMessage(), e);
            }
        }
    }

    /**
     * Like the role methods, this is a no-op until init has created the statistics back end.
     */
    public void statLoginAccount(Activity activity, String account, String accountType) {
        if (stat3rdSdk != null) {
            JyLog.i("ThirdSdkUtil, statLoginAccount");
            try {
                stat3rdSdk.statLoginAccount(activity, account, accountType);
            } catch (Exception e) {
                JyLog.e("ThirdSdkUtil statLoginAccount exception=" + e.getMessage(), e);
            }
        }
    }

    //调用第三方渠道支付接口
    public void pay3rdSdk(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject jsonObject) {
        if (pay3rdSdk != null) {
            JyLog.i("ThirdSdkUtil, pay3rdSdk");
            try {
                pay3rdSdk.doPay(activity, fsOrderInfo, gameRoleInfo, jsonObject);
            } catch (Exception e) {
                JyLog.e("ThirdSdkUtil pay3rdSdk exception=" + e.getMessage(), e);
            }
        }
    }

}
