package w1;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

import java.lang.reflect.Field;
import java.security.Permission;

import layaair.game.browser.ConchJNI;

import org.cocos2dx.lib.AlertHelper;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.FloatBall;
import org.cocos2dx.lib.NoticeDialog;

/**
 * Puts the SDKs' statics back as a new process has them (Robolectric keeps statics between tests,
 * not the windows they point at): the fusion SDK's singletons, the channel SDK's state and dialogs.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() throws Exception {
        Object[][] singletons = {{FusionSDK.class, "instance"}, {AdapterManager.class, "_adapter"},
                {FsLocalSaveHelper.class, "instance"}, {LoadingProgressDialog.class, "instance"}};
        for (Object[] name : singletons) {
            Field field = ((Class<?>) name[0]).getDeclaredField((String) name[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        KyzhLib.logoutListener = null;
        AppConfig.loginEnabled = false;
        AppConfig.payEnabled = false;
        AppConfig.config = null;
        AppConfig.smallList = null;
        AppConfig.downloadUrl = "";
        AlertHelper.dialog = null;
        NoticeDialog.dialog = null;
        FloatBall.firstLoad = true;
        FloatView.instance = null;
        MainActivity.mSplashDialog = null;
        FunsionSdkUtils.isInTheGame = false;
        ConchJNI.scripts.clear();
    }

    /** The status System.exit is called with while r runs, -1 if none. */
    public static int exitStatus(Runnable r) {
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            r.run();
        } catch (SecurityException exit) {
            // the process would end here
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
