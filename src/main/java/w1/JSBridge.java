/*
 * Static entry points that drive the splash screen and the log dialog and decide whether cached
 * config must be force-refreshed. Every splash method posts its work to the main looper and does
 * nothing if MainActivity.mSplashDialog is null when the runnable runs. checkForceUpdateDcc
 * compares the installed package's version name and update time with values saved in
 * SharedPreferences, then saves the current ones; it needs mMainActivity assigned first. The log
 * methods delegate to LogDialog, which needs LogDialog.init to have been called.
 */
package w1;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so posted runnables touch the splash views on the UI thread
     * whatever thread calls in.
     */
    public static Handler m_Handler = new Handler (Looper.getMainLooper ());

    /**
     * Must be set before checkForceUpdateDcc runs, since that method reads preferences and package
     * info through it.
     */
    public static MainActivity mMainActivity = null;

    public static void showLogDialog(String json)
    {
        try {
            JSONObject obj = new JSONObject(json);
            // Only the value 1 shows the dialog; a missing key reads as 0 and hides it. Malformed
            // JSON is printed and the dialog is left unchanged.
            boolean isShow = obj.optInt("is_show_log_dialog", 0) == 1;
            String log = obj.optString("log", "");
            LogDialog.showLogDialog(isShow, log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void appendLogDialog(String log)
    {
        LogDialog.appendLog(log);
    }

    public static int showLoadAppResErrMsg(String json)
    {
        JyLog.e("----------loadApp 资源加载失败, JSBridge.showLoadAppResErrMsg-------json = " + json);
        try {
            JSONObject obj = new JSONObject(json);
            // Forces the flag to 1 so the error carried in "log" is always shown; the method
            // returns 1 even when parsing fails.
            obj.put("is_show_log_dialog",1);
            showLogDialog(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 1;
    }

    public static  int checkForceUpdateDcc( )
    {
        //0：不强制更新配置；1：apk版本或更新时间有变化，需要强制更新配置
        int forceUpdateDccCD = 0;
        SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences( "jy_fs_shared_prefs",Context.MODE_PRIVATE );
        long last_force_dcc_time = sharedPreferences.getLong( "last_force_dcc_time",0L );
        SharedPreferences.Editor edit = null;
        long cur_force_dcc_time = 0;
        try{
            edit = sharedPreferences.edit();
            // Saved in seconds since the epoch.
            cur_force_dcc_time = System.currentTimeMillis()/1000;
            PackageManager manager = mMainActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mMainActivity.getPackageName(), 0);
            String versionName = info.versionName;
            String app_last_update_version_name = sharedPreferences.getString("app_last_update_version_name", "");
            // A stored version name that differs from the current one, or is absent, yields 1.
            if (!(app_last_update_version_name == "") && versionName.equals(app_last_update_version_name)) {       //apk没有更新版本
                forceUpdateDccCD = 0;
            } else {
                forceUpdateDccCD = 1;
            }
            JyLog.i("-----------JSBridge, versionName = " + versionName + ", app_last_update_version_name =" + app_last_update_version_name + ", isForceDcc = " + (forceUpdateDccCD != 0));

            // Reached only when the version name is unchanged: a stored time of 0 (never saved) or
            // one that differs from the package's lastUpdateTime also yields 1, e.g. stored 1000
            // against current 2000.
            if (forceUpdateDccCD == 0) {                //apk没有更新版本,不在第一次启动，判断apk全量更新
                long lastUpdateTime = info.lastUpdateTime;
                long app_last_update_time = sharedPreferences.getLong("app_last_update_time", 0L);
                if ((app_last_update_time != 0L) && (app_last_update_time == lastUpdateTime)) {
                    forceUpdateDccCD = 0;
                } else {
                    forceUpdateDccCD = 1;
                }
                JyLog.i("-----------JSBridge, lastUpdateTime = " + lastUpdateTime + ", app_last_update_time =" + app_last_update_time + ", isForceDcc = " + (forceUpdateDccCD != 0));
            }

            // The current values are saved on every successful call, so a first call returns 1 and
            // later calls return 0 until the package changes; commit writes synchronously.
            edit.putLong("last_force_dcc_time", cur_force_dcc_time);
            edit.putString("app_last_update_version_name", versionName);
            edit.putLong("app_last_update_time", info.lastUpdateTime);
            edit.commit();

        }catch (Exception e){
            e.printStackTrace();
            // On failure nothing is saved and the decision reached so far is returned, which is 0
            // if the failure came before the version check.
            return forceUpdateDccCD;
        }
        return forceUpdateDccCD;
    }

    public static void hideSplash()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog == null) {
                    // The splash may already be dismissed or never created, so the update is
                    // dropped.
                    return;
                }
                MainActivity.mSplashDialog.dismissSplash();

            }
        });
    }

    public static void setFontColor(String rgb) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog == null) {
                    return;
                }
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB"; any other text throws
                // IllegalArgumentException, which is not caught here.
                MainActivity.mSplashDialog.setFontColor( Color.parseColor(rgb) );
            }
        });
    }

    public static void setTips(JSONArray tips) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tips are copied into an array before the dialog check; a JSONException
                    // on any element is printed and no tips are set.
                    String[] _tips = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        _tips[i] = tips.getString(i);
                    }
                    if (MainActivity.mSplashDialog == null) {
                        return;
                    }
                    MainActivity.mSplashDialog.setTips(_tips);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public static void bgColor(String rgb) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog == null) {
                    return;
                }
                MainActivity.mSplashDialog.setBackgroundColor( Color.parseColor(rgb) );
            }
        });
    }

    public static void loading(double percent)
    {

        m_Handler.post( new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog == null) {
                    return;
                }
                if(percent < 70) {
                    // Fractions are truncated, so 42.9 shows as 42.
                    MainActivity.mSplashDialog.setPercent( (int) percent );
                }else {
                    MainActivity.mSplashDialog.setPercent( (int) percent );
                }
            }
        });
    }

    public static void showTextInfo(boolean isShow)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog == null) {
                    return;
                }
                MainActivity.mSplashDialog.showTextInfo(isShow);
            }
        });
    }
}
