package com.oblelio.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.game.w1.R;
import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import w1.FreshProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FusionSDKTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private final FsListener listener = (FsListener) Proxy.newProxyInstance(FsListener.class.getClassLoader(), new Class<?>[]{FsListener.class},
            (proxy, method, args) -> {
                calls.add(method.getName() + Arrays.asList(args));
                return null;
            });

    /** A game activity whose APK carries no fssdk_config. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * The SDK's singletons outlive a test in the one JVM: the cached adapter, FusionSDK's state,
     * the saved listener and flags, and the channel's init spinner: still showing from a finished
     * test, it fails to dismiss in the next ("synchronization barrier token has not been posted"),
     * as Robolectric has cleared the main queue that held its barrier. Each test starts and leaves
     * them fresh.
     */
    @Before
    @After
    public void resetStatics() throws Exception {
        FreshProcess.reset();
    }

    private static Context withAssets(Context base, final AssetManager assets) {
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void initWithoutConfigReportsIt() {
        Activity game = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        FsInitParams params = new FsInitParams();
        params.isCheckPrivacy = true;
        FusionSDK.getInstance().init(game, params, listener);
        String message = game.getString(R.string.not_found_fssdk_config);
        String noAdapter = game.getString(R.string.init_sdk_adapter_failed);
        assertEquals(Arrays.asList("onInitFailed[1, -1, " + message + "]", "onInitFailed[1, -1, " + noAdapter + "]"), calls);
        assertTrue(ShadowToast.showedToast(message));
        assertEquals(noAdapter, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashWithoutMetaDataOpensTheDefaultGameActivity() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        SDKLaunchActivity launch = Robolectric.buildActivity(SDKLaunchActivity.class).setup().get();
        launch.stopSplash();
        SDKSplashActivity splash = Robolectric.buildActivity(SDKSplashActivity.class).setup().get();
        splash.stopSplash();
        for (Activity shown : Arrays.asList(launch, splash)) {
            assertEquals("org.cocos2dx.lua.AppActivity", shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shown.isFinishing());
        }
    }

    @Test
    public void loginBeforeTheChannelIsUpAsksToWait() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // consent is not asked for: init goes on to the channel, which no server answers here
        FusionSDK.getInstance().init(game, new FsInitParams(), listener);
        FusionSDK.getInstance().login(game, "yiwanqu");
        assertEquals(game.getString(R.string.doing_init), ShadowToast.getTextOfLatestToast());
        assertTrue(FsLocalSaveHelper.getInstance().isInitSuccByLogin());
        // the channel counts as up now, so the retry after 6 s posts no init into a later test
        Field up = BaseAdapter.class.getDeclaredField("_isSdkInitSucc");
        up.setAccessible(true);
        up.set(AdapterManager.getAdapter(), true);
    }
}
