/*
 * Connects the base adapter's init, login, pay, role-report, logout and exit operations to the
 * KyzhLib channel library. initSDK reads three keys from the adapter parameters, starts the
 * library, and registers three listeners: account change, sub-account switch and account logoff.
 * The isInGame flag is shared by all of them. submitGameRoleInfo sets it, and each listener clears
 * it and reports a logout, or, with no role reported, goes straight to a new login. Every login
 * success, direct or from a switch, passes through onLoginSucc, which wraps uid and token into an
 * ApiLoginAccount for afterLoginSDK.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.listener.GuestLoginListener;
import com.bq4.sdk2.listener.InitListener;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.PayListener;
import com.bq4.sdk2.listener.PushRoleInfoListener;
import com.bq4.sdk2.listener.SwitchAccountListener;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKyiwanquAdapter extends BaseAdapter {
    /**
     * The three keys are static, so all instances share them. They stay empty strings until
     * initSDK fills them from getSdkParam.
     */
    private static String APP_ID="";
    private static String LOGIN_KEY="";
    private static String PAY_KEY="";

    /**
     * True once a role is reported, false again after a logout is reported.
     */
    private boolean isInGame = false;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void initSDK(final Activity activity) {
        // These keys must be read before KyzhLib.init below, because init receives them as
        // arguments.
        APP_ID=getSdkParam("app_id");
        LOGIN_KEY=getSdkParam("login_key");
        PAY_KEY=getSdkParam("pay_key");
        //初始化
        KyzhLib.init(activity, APP_ID,LOGIN_KEY,PAY_KEY,true,true,new InitListener() {
            @Override
            public void success() {
                Log.i("", "init success");
                // Only this callback reports a successful start to the base adapter. Failure goes
                // through afterInitSDKFailed with code -1.
                afterInitSDK();
            }

            @Override
            public void error() {
                Log.e("", "init failed");
                afterInitSDKFailed(-1,"---初始化失败");

            }
        });
        //切换账号监听
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                Log.i("", "切换账号 success");
                // When a role has been reported, the flag is cleared before afterLogoutSDK, so a
                // repeated callback does not report the logout twice. With no role reported there
                // is no session to end, so a fresh login starts with empty extras.
                if (isInGame) {
                    isInGame = false;
                    afterLogoutSDK();
                } else {
                    login(activity,"");
                }
            }

            @Override
            public void error(String msg) {
                Log.e("", "切换账号 error: " + msg);
            }
        });
        //切换小号监听
        KyzhLib.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void success(String token, String userId) {
                Log.i("", "切换小号 success: uid: " + userId);
                // The in-game rule is the same as for an account change. The switch already
                // supplies a token and uid, so outside a game they go straight to onLoginSucc
                // without opening the login UI.
                if (isInGame) {
                    isInGame = false;
                    afterLogoutSDK();
                } else {
                    onLoginSucc(activity,userId,token);
                }

            }

            @Override
            public void error(String msg) {
                Log.e("", "切换小号 error: " + msg);
            }
        });
        //注销小号监听
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                Log.i("", "账号注销 success: ");
                // The logoff callback follows the same in-game rule as an account change: report a
                // logout, or start a fresh login.
                if (isInGame) {
                    isInGame = false;
                    afterLogoutSDK();
                } else {
                    login(activity,"");
                }

            }

            @Override
            public void error(String s) {
                Log.e("", "账号注销 error: " + s);
            }
        });
    }

    /**
     * accountName becomes userId, and the map is serialized into accountDetail. For example, uid
     * "42" and token "abc" give a JSON object with those two keys, in HashMap order.
     */
    private void onLoginSucc(Activity activity,String userId,String token) {
        Map<String, String> fsReturnVals = new HashMap<>();
        fsReturnVals.put("uid", userId);
        fsReturnVals.put("token", token);
        afterLoginSDK(new ApiLoginAccount(userId,fsReturnVals));
    }
    @Override
    public void login(final Activity activity, String extrasParams) {
        //登陆
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String userId) {
                Log.i("", "小号登录 success: uid: " + userId);
                onLoginSucc(activity, userId,token);
            }
            @Override
            public void error(String msg) {
                Log.e("", "小号登录 error: " + msg);
                afterLoginSDKFailed(-1, msg);
            }
        });


    }

    @Override
    public void exit(Activity activity) {
        // afterExitSDK runs only when the library calls notice.
        KyzhLib.onBackPressed(activity, new EmptyListener() {
            @Override
            public void notice() {
                afterExitSDK();
            }
        });
    }

    @Override
    public void pay(final Activity activity, final FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject orderExt) {
        //支付
        KyzhLib.startPay(activity, fsOrderInfo.getFsBillNo(),gameRoleInfo.getServerID()+"",fsOrderInfo.getPayMoney()+"",gameRoleInfo.getRoleID(), fsOrderInfo.getCpExt(), new PayListener() {
            @Override
            public void success(String billno) {
                Log.i("", "支付成功，订单号为 " + billno);
                // The bill number from the library is only logged; afterPaySDK takes no arguments.
                afterPaySDK();
            }

            @Override
            public void error(String msg) {
                Log.e("", "支付失败：" + msg);
                afterPaySDKFailed(-1, msg);
            }
        });

    }

    @Override
    public void logout(Activity activity) {
        // The listener is null, so this call reports nothing back to the adapter, and isInGame is
        // not cleared here.
        KyzhLib.logOut(null);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        //角色信息上报，只处理类型1、2、3
        switch (gameRoleInfo.getDataType()){
            case 1:
            case 2:
            case 3:
            break;
            default:
            return;
        }
        // The flag is set before the push and stays set whatever the push outcome is, since both
        // callbacks below are empty.
        isInGame = true;

        KyzhLib.pushRoleInfo(gameRoleInfo.getRoleName(),gameRoleInfo.getRoleID(),gameRoleInfo.getRoleLevel()+"",gameRoleInfo.getRolePower(),gameRoleInfo.getServerID()+"",gameRoleInfo.getServerName(), new PushRoleInfoListener() {
            @Override
            public void success() {

            }

            @Override
            public void error(String msg) {

            }
        });
    }
    /**
     * The float view request is accepted and ignored.
     */
    @Override
    public void showFloatView(Activity activity, boolean isShow) {
    }
    //各种系统回调 ---begin
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * Restart, start, resume, pause and stop each forward to the base first and then call
     * isSdkInitSucc. Its return value is not used.
     */
    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        isSdkInitSucc();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        isSdkInitSucc();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        isSdkInitSucc();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        isSdkInitSucc();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        isSdkInitSucc();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isCheckPrivacy() {
        // Fixed answers: the privacy check and the exit dialog are both reported as enabled.
        return true;
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }
    //各种系统回调 ---end
}
