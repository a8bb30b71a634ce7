/*
 * Receives the SDK's lifecycle callbacks, echoes each one to the log dialog through
 * JSBridge.appendLogDialog, and hands init, login, logout and privacy results on to
 * FunsionSdkUtils. Login is chained to a successful init, and a logout either reloads the game
 * page or restarts login, depending on FunsionSdkUtils.isInTheGame. Init and logout failures are
 * logged and shown as a toast through showErrTip. A successful exit finishes the held activity and
 * ends the process.
 */
package w1;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.oblelio.fusionsdk.define.FusionErrType;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.Map;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionSdkListener implements FsListener {

    /**
     * Context for toasts and the activity finished on exit; showErrTip checks it for null and for
     * finishing before using it.
     */
    private Activity _activity;

    public FusionSdkListener(Activity activity) {
        _activity = activity;
    }

    @Override
    public void onInitSuccess() {

        Log.e("FUSION LOG", "onInitSuccess");
        JSBridge.appendLogDialog("-----FusionSdkListener.onInitSuccess");
        // Automatic login is started from here, so it only runs once init has reported success.
        FunsionSdkUtils.autoSdkLoginAfterSdkInit();
    }

    @Override
    public void onInitFailed(int errType, int errCode, String errMsg) {
        JSBridge.appendLogDialog("-----FusionSdkListener.onInitFailed");
        showErrTip("调用Init函数失败", errType, errCode, errMsg);
    }

    @Override
    public void onLoginSuccess(String openeId, LoginUserInfo loginUserInfo) {
        JSBridge.appendLogDialog("-----FusionSdkListener.onLoginSuccess");
        FunsionSdkUtils.onSdkLoginSucc(loginUserInfo);
    }

    @Override
    public void onLoginFailed(String extData, int errType, int errCode, String errMsg) {
        JSBridge.appendLogDialog("-----FusionSdkListener.onLoginFailed");
        Log.e("FUSION LOG", "登录失败, type=" + errType + ",errCode=" + errCode + ",errMsg=" + errMsg);
       FunsionSdkUtils.onSdkLoginFailed();
    }

    @Override
    public void onLogoutSuccess() {
        JSBridge.appendLogDialog("-----FusionSdkListener.onLogoutSuccess");
        JSONObject obj = new JSONObject();
        try {
            JyLog.i("--------------------onLogoutSuccess FunsionSdkUtils.isInTheGame = " + FunsionSdkUtils.isInTheGame);
            // When in the game, login data is cleared and the engine reloads the page through
            // ConchJNI.RunJS; otherwise a login failure is reported and a new login is started
            // with an empty argument.
            if( FunsionSdkUtils.isInTheGame ) {
                FunsionSdkUtils.clearLoginData();
                ConchJNI.RunJS("window.location.reload()");
            }else{
                obj = new JSONObject();
                FunsionSdkUtils.onSdkLoginFailed();
                FunsionSdkUtils.reLogin("");
            }

        }catch (Exception e){
            // Any exception from the calls above is printed and swallowed, so it does not
            // propagate out of the callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutFailed(int errType, int errCode, String errMsg) {
        JSBridge.appendLogDialog("-----FusionSdkListener.onLogoutFailed");
        showErrTip("调用Logout函数失败", errType, errCode, errMsg);
    }

    @Override
    public void onPaySuccess() {
        JSBridge.appendLogDialog("-----FusionSdkListener.onPaySuccess");
    }

    @Override
    public void onPayFailed(int errType, int errCode, String errMsg) {
        JSBridge.appendLogDialog("-----FusionSdkListener.onPayFailed");
        // The parts are joined without separators, so type 1, code 2 and message "x" log as "12x".
        Log.e("FUSION LOG", "订单支付失败 " + errType + errCode + errMsg);
    }

    @Override
    public void onExitSuccess() {
        JSBridge.appendLogDialog("-----FusionSdkListener.onExitSuccess");
        _activity.finish();
        // Ends the process with status 0 right after finishing the activity.
        System.exit(0);
    }

    @Override
    public void onExtendResult(int funcCode, String extData) {
        // For funcCode 3, extData is parsed as JSON and "age" falls back to 0 when missing or not
        // numeric; malformed JSON is printed and ignored.
        if (funcCode == 3) {
            try {
                JSONObject userInfoJson = new JSONObject(extData);
                int age = userInfoJson.optInt("age", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onExtendResult(String funcName, String extData) {

    }

    @Override
    public void onCallFunctionResult(String funcName, Map<String, Object> resultMap) {
        switch (funcName){
            case "check_privacy":
                // Expects "isConfirm" as a String; only the exact text "true" counts as confirmed.
                // Other function names fall through with no effect.
                FunsionSdkUtils.onPrivacyConfirm(((String) resultMap.get("isConfirm")).equals("true"));
                break;
        }

    }

    private void showTip(String tip) {
        Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
    }

    private void showErrTip(String tip, int errType, int errCode, String errMsg) {
        // Builds "tip：type=<desc>,errCode=<code>,errMsg=<msg>", with the type turned into text by
        // FusionErrType.getErrorDesc; errCode 5 appears as ",errCode=5".
        showErrTip(tip + "：type="
                + FusionErrType.getErrorDesc(errType)
                + ",errCode="
                + errCode + ",errMsg="
                + errMsg);
    }

    private void showErrTip(String tip) {
        JyLog.e(tip);
        // The message is already logged above, so skipping the toast here loses only the on-screen
        // tip.
        if (null == _activity || _activity.isFinishing()) {
            return;
        }

        try {
            Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // A failing toast is logged rather than thrown back into the SDK callback.
            JyLog.e(e.getMessage(), e);
        }
    }
}
