package w1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.AlertHelper;
import org.cocos2dx.lib.NoticeDialog;
import org.cocos2dx.lib.ResourceIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;
import server.Loopback;

/**
 * The start command (README "Start"), not a test: starts the program as Android would, with the
 * manifest's Application and launcher activity, and follows each screen it opens (tapping agree
 * on the privacy screen, as a user would). It writes a PNG of each screen under target/screens/,
 * and prints what the engine stand-in received and the warnings and errors logged on the way, which
 * tell where start-up stopped. The stat URL and the channel SDK's API point at the game server
 * stand-in; the channel SDK's pact is agreed to and its notice closed, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartApp {
    /**
     * Files go straight into this folder, which start() creates if it is missing.
     */
    private final File dir = new File("target/screens");
    /**
     * Prefixes each file name so the files sort in the order the screens were shot, e.g.
     * "3-MainActivity.png".
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        Loopback.start();
        dir.mkdirs();

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Gives null when the manifest has no launcher activity, and open then fails on the
        // missing component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = open(launch);
        List<Dialog> seen = new ArrayList<>();
        // At most ten rounds, so screens or dialogs that keep opening one another cannot loop
        // forever. A round that opens nothing new ends the loop early.
        for (int round = 0; round < 10; round++) {
            boolean more = false;
            Intent next;
            // Each started intent is handed out once, in start order. An intent with no component
            // names no class in the app, so it is logged and not opened.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("started outside the app: " + next);
                    continue;
                }
                Activity activity = open(next);
                View agree = activity.getWindow().getDecorView().findViewWithTag("privacy_confirm_btn");
                // A screen that has already finished itself is not tapped.
                if (agree != null && !activity.isFinishing()) {
                    System.out.println("tap agree on " + activity.getClass().getSimpleName());
                    agree.performClick();
                }
                more = true;
            }
            Thread.sleep(300); // the channel SDK's requests answer on their own threads
            // Runs what those threads posted back to the main thread before dialogs are looked at.
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs keeps returning earlier dialogs. The seen list means each one is
                // shot and tapped only once.
                if (dialog.isShowing() && !seen.contains(dialog)) {
                    seen.add(dialog);
                    shot(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
                    more = true;
                    // Matched by reference against the dialog each helper keeps, so other dialogs
                    // are only shot.
                    if (dialog == AlertHelper.dialog) {
                        System.out.println("tap agree on the channel SDK's pact");
                        AlertHelper.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    } else if (dialog == NoticeDialog.dialog) {
                        System.out.println("close the channel SDK's notice");
                        dialog.findViewById(ResourceIds.getViewId("tv3")).performClick();
                    }
                }
            }
            if (!more) {
                break;
            }
        }
        Thread.sleep(1000); // the stat reports run on their own threads
        // Moves the clock on by three seconds, so delayed posts fire before the last shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shot(main.getWindow().getDecorView(), main.getClass().getSimpleName() + "-last");

        System.out.println(GameEngine.calls.isEmpty() ? "start-up stopped before the engine loaded; the log lines below tell where"
                : "start-up loaded the engine");
        System.out.println("engine options: " + GameEngine.options);
        System.out.println("engine calls: " + GameEngine.calls);
        System.out.println("RunJS: " + ConchJNI.scripts);
        for (String[] call : ExportJavaFunction.callbacks) {
            System.out.println("CallBackToJS: " + String.join(" ", call));
        }
        for (GameServer.Request request : GameServer.received) {
            System.out.println("game server got: " + request.key + " " + request.body);
        }
        System.out.println("warnings and errors logged:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps WARN and above, and drops Robolectric's own log tags.
            if (item.type >= Log.WARN && !item.tag.startsWith("robolectric")) {
                System.out.println("  " + item.tag + ": " + item.msg + (item.throwable != null ? " (" + item.throwable + ")" : ""));
            }
        }
        GameServer.stop();
    }

    /**
     * The intent must name a component, or this throws. A class that is missing or is not an
     * Activity also throws here. setup() takes the activity through create, start, resume and
     * visible.
     */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + cls.getName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Checked after the idle, because a screen may close itself from a posted task.
        if (activity.isFinishing()) {
            // a splash has run its fade and closed: it is drawn as it stood between fading in and out
            System.out.println("  " + cls.getSimpleName() + " closed itself");
            stopAnimations(decor);
        }
        shot(decor, cls.getSimpleName());
        return activity;
    }

    /**
     * Walks the whole view tree, so nested views are frozen as well as the root.
     */
    private static void stopAnimations(View view) {
        view.clearAnimation();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            stopAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private void shot(View decor, String name) throws Exception {
        // Fails on a view that is not laid out, since a width or height of 0 cannot make a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, ++screens + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + file);
    }
}
