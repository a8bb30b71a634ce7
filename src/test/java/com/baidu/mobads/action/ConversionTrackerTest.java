/*
 * Robolectric tests of the conversion tracker's public API. They cover when init succeeds, how
 * privacy consent holds back or releases events, and which events the activity lifecycle produces.
 * Each dispatched event is read back from EventDispatcher, mostly as a list of types. Static state
 * survives between tests in one class loader, so before each test the tracker, the cached
 * DeviceInfo fields and the event list are reset.
 */
package com.baidu.mobads.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.mobile.auth.b.LogFileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import event.AnalyticsEvent;
import report.EventDispatcher;
import util.DeviceInfo;
import util.PreferenceStore;
import w1.FreshProcess;

@RunWith(RobolectricTestRunner.class)
public class ConversionTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Outcomes of InitApp's callback, in call order: "ok" or "failed".
     */
    private final List<String> results = new ArrayList<>();

    /** Inits as the tracker's own docs ask, from an Application's onCreate. */
    class InitApp extends Application {
        @Override
        public void onCreate() {
            // Passes the test's app rather than this instance, which is never attached to a base
            // context. What matters is that the call runs in an onCreate frame of an Application
            // subclass.
            ActionManager.getInstance().init(app, 7L, "key", new BaiduAction.ActionCallback() {
                public void onSuccess() { results.add("ok"); }
                public void onFailure(String msg) { results.add("failed"); }
            });
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField plus setAccessible reaches private fields; set(null, ...) works only
        // because these fields are static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void reset() throws Exception {
        // Statics persist across tests here, so every piece of process-wide state the tests read
        // is cleared first.
        FreshProcess.reset();
        for (String f : new String[] {"deviceId", "osVersion", "packageName", "marketReferrer",
                "versionName", "deviceModel", "appLabel"}) {
            // Clears DeviceInfo's cached static fields so none carries over from an earlier test's
            // run.
            setStatic(DeviceInfo.class, f, null);
        }
        setStatic(DeviceInfo.class, "versionCode", -1);
        EventDispatcher.clear();
    }

    /**
     * Types of all dispatched events, in dispatch order.
     */
    private static List<String> types() {
        List<String> t = new ArrayList<>();
        for (AnalyticsEvent e : EventDispatcher.getEvents()) t.add(e.getType());
        return t;
    }

    /** KyzhLib's order: init (outside Application.onCreate, so it only saves), then consent 1. */
    private void initWithConsent() {
        // This call is not inside an Application.onCreate, so the tracker stays not ready until
        // consent is given.
        BaiduAction.init(app, 123L, "key");
        assertFalse(ActionManager.getInstance().isReady());
        BaiduAction.setPrivacyStatus(1);
    }

    @Test
    public void initAndConsentBringTheTrackerUpAndItsStartEventsOut() {
        initWithConsent();
        ActionManager m = ActionManager.getInstance();
        assertTrue(m.isReady());
        assertEquals(123L, m.getTransInfoId());
        BaiduAction.setOaid("guid-1");
        assertEquals("guid-1", BaiduAction.getOaid());
        assertEquals(2, m.oaidState);

        // setup drives create, start and resume. With nothing stored from an earlier run, that
        // first resume yields ACTIVATE_APP and then START_APP.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList("ACTIVATE_APP", "START_APP"), types());
    }

    @Test
    public void initNeedsKeyPermissionsAndApplicationOnCreate() {
        // The argument is in days and is stored in milliseconds: 3 becomes 259,200,000.
        ActionManager.getInstance().setActivateInterval(app, 3); // allowed before init
        assertEquals(3 * 86400000L, PreferenceStore.getActivateInterval(app));
        // No permissions are granted yet, so this onCreate init records "failed".
        new InitApp().onCreate();
        // A blank key with a null callback adds nothing to results.
        ActionManager.getInstance().init(app, 7L, " ", null);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The key and permissions are now fine, but this call is outside Application.onCreate, so
        // the tracker stays down.
        ActionManager.getInstance().init(app, 7L, "key", null);
        assertFalse(ActionManager.getInstance().isReady());
        // Now every condition holds, and the callback records "ok" after the earlier "failed".
        new InitApp().onCreate();
        assertEquals(Arrays.asList("failed", "ok"), results);
        assertTrue(ActionManager.getInstance().isReady());
        // a second init is ignored, callback and all
        new InitApp().onCreate();
        assertEquals(2, results.size());
    }

    @Test
    public void startIsHeldUntilConsent() {
        BaiduAction.init(app, 123L, "key");
        // Status 0 brings the tracker up but holds back events. Switching to 1 then releases
        // ACTIVATE_APP and START_APP.
        BaiduAction.setPrivacyStatus(0);
        assertTrue(ActionManager.getInstance().isReady());
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(types().isEmpty());
        BaiduAction.setPrivacyStatus(1);
        assertEquals(Arrays.asList("ACTIVATE_APP", "START_APP"), types());
    }

    @Test
    public void logActionHandsEventsOnOnlyAfterInitAndConsent() throws Exception {
        JSONObject register = new JSONObject().put("audience_type", 0).put("method", "sdkPhone");
        // Before init the event is not dispatched.
        BaiduAction.logAction("REGISTER", register);
        assertTrue(types().isEmpty());

        // Calls the @Before method again so the second phase starts from cleared state.
        reset();
        BaiduAction.init(app, 123L, "key");
        BaiduAction.setPrivacyStatus(0);
        BaiduAction.logAction("REGISTER", register);
        assertTrue(types().isEmpty());

        BaiduAction.setPrivacyStatus(1);
        // An empty action type is dropped, so only REGISTER and PURCHASE follow.
        BaiduAction.logAction("", register);
        BaiduAction.logAction("REGISTER", register);
        BaiduAction.logAction("PURCHASE", new JSONObject().put("purchase_money", 6.0));
        List<AnalyticsEvent> events = EventDispatcher.getEvents();
        assertEquals(Arrays.asList("REGISTER", "PURCHASE"), types());
        assertEquals("sdkPhone", events.get(0).getData().getString("method"));
        assertEquals(6.0, events.get(1).getData().getDouble("purchase_money"), 0);
        // Event time is in seconds. The delta of 2 allows for a clock tick between logging and
        // this read.
        assertEquals(System.currentTimeMillis() / 1000, events.get(1).getTime(), 2);
    }

    @Test
    public void resumeAndPauseGiveStartRetentionAndDurationEvents() throws Exception {
        initWithConsent();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Drops the start events from setup so only this phase's events are counted.
        EventDispatcher.clear();
        long now = System.currentTimeMillis();
        // Back-dates the session start by 600,000 ms so the pause closes a ten-minute session.
        PreferenceStore.setLastStartTime(app, now - 600_000L);
        activity.pause();
        assertEquals(now - 600_000L, PreferenceStore.getLastStartTime(app));
        assertTrue(PreferenceStore.getLastEndTime(app) >= now);

        // back after a minute, activated yesterday
        PreferenceStore.setLastEndTime(app, now - 60_000L);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        PreferenceStore.setActivateTime(app, yesterday.getTimeInMillis());
        // The resume comes 60 s after the pause, more than the 30 s reactivate gap, so it counts
        // as a new start. The activation dated yesterday adds the one-day retention event, and the
        // stored session is reported as APP_DURATION.
        activity.resume();

        // On the first day of a year, yesterday falls in the previous year, and the expected list
        // then has no retention event.
        boolean sameYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 1;
        assertEquals(sameYear ? Arrays.asList("START_APP", "APP_RETAIN_1DAY", "APP_DURATION")
                : Arrays.asList("START_APP", "APP_DURATION"), types());
        AnalyticsEvent duration = EventDispatcher.getEvents().get(sameYear ? 2 : 1);
        // 600,000 ms / 1000 = 600 seconds; the event is timed at the session start, also in
        // seconds.
        assertEquals(600, duration.getData().getLong("duration_time"));
        assertEquals((now - 600_000L) / 1000, duration.getTime());

        // a resume within 30 s of the pause is no new start
        EventDispatcher.clear();
        // Pause then an immediate resume is far under 30,000 ms apart, so no event follows.
        activity.pause().resume();
        assertTrue(types().isEmpty());
    }

    @Test
    public void logFileWriteThenReadGivesTheLastText() {
        // Only the latest text is kept. Nothing written reads as "", and the second write replaces
        // the first. A null context writes nothing and reads "".
        assertEquals("", LogFileUtil.readLog(app));
        LogFileUtil.writeLog(app, "first");
        LogFileUtil.writeLog(app, "second");
        assertEquals("second", LogFileUtil.readLog(app));
        LogFileUtil.writeLog(null, "lost");
        assertEquals("", LogFileUtil.readLog(null));
    }
}
