/*
 * Tests FusionPrivacyActivity as FusionSDK.init opens it when params.isCheckPrivacy is set and no
 * consent is saved. Before each test, FreshProcess.reset clears the SDK statics. FusionSDK is then
 * initialised with a proxy listener that records "name[args]" strings, and the privacy activity is
 * built from the intent that init started. The tests cover agreeing, an error page, refusing
 * (which calls System.exit, caught by FreshProcess.exitStatus) and a tapped link that opens
 * FusionPrivacyActivity2. Each outcome reaches the game as onCallFunctionResult with check_privacy
 * and an isConfirm flag.
 */
package com.oblelio.fusionsdk.util.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.bq4.sdk2.init.KyzhLib;
import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The privacy screen as FusionSDK's privacy check opens it: init with no saved consent.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionPrivacyActivityTest {
    /**
     * Holds the local HTML file for the link test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry is the method name followed by its argument list.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity game;
    private FusionPrivacyActivity privacy;

    @Before
    public void openPrivacyScreen() throws Exception {
        // Without this reset, singletons kept from an earlier test could already hold consent or a
        // listener.
        FreshProcess.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FsInitParams params = new FsInitParams();
        // The channel tag becomes the platform query of the agreement links that the first test
        // checks.
        params.channel_tag = "default";
        params.isCheckPrivacy = true;
        FsListener listener = (FsListener) Proxy.newProxyInstance(FsListener.class.getClassLoader(), new Class<?>[]{FsListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.asList(args));
                    return null;
                });
        // With no saved consent, init starts the privacy activity instead of going on with
        // start-up.
        FusionSDK.getInstance().init(game, params, listener);
        // Takes the intent from the shadow's queue of started activities.
        Intent check = shadowOf(game).getNextStartedActivity();
        assertEquals(FusionPrivacyActivity.class.getName(), check.getComponent().getClassName());
        privacy = Robolectric.buildActivity(FusionPrivacyActivity.class, check).setup().get();
    }

    /**
     * Resets again so that the next test class also starts with clear statics.
     */
    @After
    public void resetStatics() throws Exception {
        FreshProcess.reset();
    }

    /**
     * The screens' views are looked up by tag, not by id.
     */
    private View view(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * The page is passed to the WebView as Base64 load data; this decodes the last load's payload
     * as UTF-8.
     */
    private static String shownPage(View webView) {
        return new String(Base64.decode(shadowOf((FusionPrivacyWebView) webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void showsAgreementAndAgreeSavesConsentAndGoesOnWithStartUp() {
        // At first the agreement content is shown and the loading button is hidden.
        assertEquals(View.VISIBLE, view(privacy, "privacy_content").getVisibility());
        assertEquals(View.GONE, view(privacy, "privacy_first_loading_btn").getVisibility());
        // init again (the game activity recreated) while the screen waits: no consent is reported
        FusionSDK.getInstance().init(game, FsLocalSaveHelper.getInstance().getFsInitParams(), FsLocalSaveHelper.getInstance().getFsListener());
        // An empty list: a second init while the screen waits reports nothing to the game.
        assertEquals(Arrays.asList(), calls);
        String page = shownPage(view(privacy, "privacy_webview"));
        // The page starts at its body and embeds both agreement links with platform set to the
        // channel tag; the page itself is the failure message.
        assertTrue(page, page.startsWith("<body>") && page.contains("\"http://w1.gameportal.example/contract/index.php?platform=default\""));
        assertTrue(page.contains("\"http://w1.gameportal.example/privacy/index.php?platform=default\""));

        // Confirming finishes the screen, saves the consent and continues the SDK start-up.
        view(privacy, "privacy_confirm_btn").performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(FsLocalSaveHelper.getInstance().getIsPrivacyConfirm(game));
        // start-up goes on and hands over to the channel adapter, whose init sets its listeners
        assertEquals(Arrays.asList("onCallFunctionResult[check_privacy, {isConfirm=true}]"), calls);
        // A non-null logoutListener shows that the channel adapter's init has run.
        assertNotNull(KyzhLib.logoutListener);
    }

    @Test
    public void errorPageCountsAsAgreement() {
        // The JavaScript interface registered under the name local_obj, through which the page
        // reports its source.
        FusionPrivacyActivity.InJavaScriptLocalObj page = (FusionPrivacyActivity.InJavaScriptLocalObj)
                shadowOf((FusionPrivacyWebView) view(privacy, "privacy_webview")).getJavascriptInterface("local_obj");
        // Two reports of a 404 page's source are followed by the same outcome as pressing agree.
        page.showSource("<html><body>404 Not Found</body></html>");
        page.showSource("<html><body>404 Not Found</body></html>");
        assertTrue(privacy.isFinishing());
        assertTrue(FsLocalSaveHelper.getInstance().getIsPrivacyConfirm(game));
        assertEquals(Arrays.asList("onCallFunctionResult[check_privacy, {isConfirm=true}]"), calls);
    }

    @Test
    public void refuseReportsItAndEndsTheProcess() {
        // Refusing calls System.exit(0); exitStatus catches it and returns the status.
        assertEquals(0, FreshProcess.exitStatus(() -> view(privacy, "privacy_refuse_btn").performClick()));
        assertTrue(privacy.isFinishing());
        // After a refusal, no consent is stored.
        assertFalse(FsLocalSaveHelper.getInstance().getIsPrivacyConfirm(game));
        assertEquals(Arrays.asList("onCallFunctionResult[check_privacy, {isConfirm=false}]"), calls);
    }

    @Test
    public void tappedLinkShowsItsPageBody() throws Exception {
        // A local file, so the second screen can load a real page body without a network.
        File contract = tmp.newFile("contract.html");
        Files.write(contract.toPath(), "<html><head><title>x</title></head><body>协议正文</body></html>".getBytes(StandardCharsets.UTF_8));
        FusionPrivacyWebView webView = (FusionPrivacyWebView) view(privacy, "privacy_webview");
        // true means the WebView does not load the link itself; FusionPrivacyActivity2 is opened
        // for it instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, contract.toURI().toString()));

        Intent link = shadowOf(privacy).getNextStartedActivity();
        assertEquals(FusionPrivacyActivity2.class.getName(), link.getComponent().getClassName());
        FusionPrivacyActivity2 second = Robolectric.buildActivity(FusionPrivacyActivity2.class, link).setup().get();
        // The second screen's title shown for this link.
        assertEquals("用户协议", ((TextView) view(second, "privacy_title")).getText().toString());
        View secondWebView = view(second, "privacy_webview");
        // The page is fetched outside the main looper: this polls up to 250 × 20 ms, idling the
        // looper each round, until load data appears.
        for (int i = 0; i < 250 && shadowOf((FusionPrivacyWebView) secondWebView).getLastLoadData() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only the part from the body tag to the end is shown; the head and its title are dropped.
        assertEquals("<body>协议正文</body></html>", shownPage(secondWebView));
        view(second, "privacy_confirm_btn").performClick();
        assertTrue(second.isFinishing());

        // Started without a link in its intent, FusionPrivacyActivity2 finishes at once.
        assertTrue(Robolectric.buildActivity(FusionPrivacyActivity2.class, new Intent(game, FusionPrivacyActivity2.class)).setup().get().isFinishing());
    }
}
