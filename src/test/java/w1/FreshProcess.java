/*
 * Test helper that puts the fusion and channel SDKs' static state back to what a new process would
 * have, and launches MainActivity through the consent and init steps. reset first waits for
 * NetTask- threads. It then clears the listed private statics by reflection and sets the public
 * ones directly; tests call it before and after they run. launch stores consent, swaps the
 * listener that MainActivity set during create for a recording proxy, and only then drives the
 * rest of the lifecycle; launchInitialized then clicks through the pact and notice dialogs. await
 * and exitStatus let tests wait on background requests and observe System.exit.
 */
package w1;

import com.baidu.mobads.action.ActionManager;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;

import org.cocos2dx.lib.AlertHelper;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.FloatBall;
import org.cocos2dx.lib.NoticeDialog;
import org.cocos2dx.lib.ResourceIds;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * Puts the SDKs' statics back as a new process has them (Robolectric keeps statics between tests,
 * not the windows they point at): the fusion SDK's singletons, the channel SDK's state and dialogs.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() throws Exception {
        // an earlier test's channel request answers on the main looper, which the next test would run
        for (Thread task : Thread.getAllStackTraces().keySet()) {
            if (task.getName().startsWith("NetTask-")) task.join(5000);
        }
        // Pairs of class and static field name, cleared by reflection.
        Object[][] singletons = {{FusionSDK.class, "instance"}, {AdapterManager.class, "_adapter"},
                {FsLocalSaveHelper.class, "instance"}, {LoadingProgressDialog.class, "instance"},
                {FunsionSdkUtils.class, "mLoginUserInfo"}, {FunsionSdkUtils.class, "mIsSdkLogining"},
                {ActionManager.class, "instance"}, {ActionManager.class, "initialized"}, {ActionManager.class, "initAttempted"}};
        for (Object[] name : singletons) {
            Field field = ((Class<?>) name[0]).getDeclaredField((String) name[1]);
            field.setAccessible(true);
            // Fields of type Boolean or boolean become false; every other listed field becomes
            // null.
            field.set(null, field.getType() == Boolean.class || field.getType() == boolean.class ? Boolean.FALSE : null);
        }
        KyzhLib.baiduInited = false;
        KyzhLib.logoutListener = null;
        KyzhLib.accountListener = null;
        KyzhLib.switchAccountListener = null;
        LoginResultFragment.reset();
        AppConfig.loginEnabled = false;
        AppConfig.payEnabled = false;
        AppConfig.config = null;
        AppConfig.smallList = null;
        AppConfig.sdkToken = "";
        AlertHelper.dialog = null;
        NoticeDialog.dialog = null;
        FloatBall.firstLoad = true;
        FloatView.instance = null;
        MainActivity.mSplashDialog = null;
        FunsionSdkUtils.isInTheGame = false;
        // Scripts evaluated by an earlier test must not count in the next one.
        ConchJNI.scripts.clear();
    }

    /**
     * Launches the game after an earlier run gave the fusion SDK's privacy consent; calls gets the
     * game listener's calls as "name[args]".
     */
    public static ActivityController<MainActivity> launch(List<String> calls) {
        // With consent stored, FusionSDK.init goes straight on instead of opening the privacy
        // screen.
        FsLocalSaveHelper.getInstance().setIsPrivacyConfirm(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The listener that MainActivity gave the SDK during create.
        FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
        FsLocalSaveHelper.getInstance().setFsListener((FsListener) Proxy.newProxyInstance(FsListener.class.getClassLoader(),
                new Class<?>[]{FsListener.class}, (proxy, method, args) -> {
                    // Records the name, followed by the argument list when there is one, then
                    // forwards the call to the shell's own listener so the game still reacts.
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    try {
                        return method.invoke(listener, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper, so the caller sees the listener's own
                        // exception.
                        throw e.getCause();
                    }
                }));
        // The remaining lifecycle steps run after the swap, so callbacks from start or resume are
        // recorded too.
        return controller.start().postCreate(null).resume().visible();
    }

    /** Launches the game and walks the channel SDK's init: pact agreed, notice closed. */
    public static ActivityController<MainActivity> launchInitialized(List<String> calls) throws InterruptedException {
        ActivityController<MainActivity> controller = launch(calls);
        await(() -> AlertHelper.dialog != null && AlertHelper.dialog.isShowing());
        // Agrees to the pact dialog through its positive button.
        AlertHelper.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> NoticeDialog.dialog != null && NoticeDialog.dialog.isShowing());
        // The notice dialog is closed through its view with the id name tv3.
        NoticeDialog.dialog.findViewById(ResourceIds.getViewId("tv3")).performClick();
        // The name appears alone because onInitSuccess is called without arguments.
        await(() -> calls.contains("onInitSuccess"));
        return controller;
    }

    /** Runs the main looper while real threads (requests to the server stand-in) finish, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Checked before the first sleep; the loop then allows up to 500 × 20 ms = 10 s.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** The status System.exit is called with while r runs, -1 if none. */
    public static int exitStatus(Runnable r) {
        // An array, so the security manager's lambda-like inner class can write to it; it stays -1
        // when exit is never called.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException that records the
        // status.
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
            // The previous manager is restored even when r throws something else.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
