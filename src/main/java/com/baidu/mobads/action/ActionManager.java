/*
 * Tracks app activation, starts, day-N retention and session duration for an analytics SDK,
 * dispatching each as an AnalyticsEvent through EventDispatcher and keeping all state that must
 * survive restarts in PreferenceStore. The lazy singleton is set up either by init, which must run
 * in Application.onCreate, or by autoInit, which restores the saved trans info id and app key.
 * Start reports wait until privacy status is 1 and the OAID lookup has finished. Until then
 * onAppActive only stores a pending start time and activate flag. reportPendingStart, reached from
 * setOaidReady and setPrivacyStatus, later replays that pending start through reportAppStart.
 */
package com.baidu.mobads.action;

import event.AnalyticsEvent;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;

import javax.crypto.SecretKey;

import report.EventDispatcher;
import util.KeyUtil;
import util.Logger;
import util.OaidHelper;
import util.PermissionChecker;
import util.PreferenceStore;
import util.CommonUtils;
import util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding the SDK context, key material, OAID and feature switches. Callers
 * reach it through getInstance, and most methods read PreferenceStore through context, so they
 * need init or autoInit to have set it.
 */
public class ActionManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile ActionManager instance;
    /**
     * Static, so any instance sees it; set only after init or autoInit has registered lifecycle
     * callbacks.
     */
    private static volatile boolean initialized;
    /**
     * Set before any other check in autoInit, so a restore is tried at most once per process even
     * when it fails.
     */
    private static volatile boolean initAttempted;
    private volatile Context context;
    private volatile SecretKey secretKey;
    private volatile long transInfoId;
    private volatile String appKey;
    /**
     * Zero means unset. The two update methods fill it only while it is zero, and isReactivation
     * overwrites it with the current clock, so their results depend on call order.
     */
    private long currentTime;

    /**
     * Cleared by checkCpuArch when the CPU ABI names x86; initOaid then skips the OAID SDK lookup.
     */
    public boolean armCompatible;
    /**
     * 0 when no OAID is known, 1 after a successful SDK lookup, 2 after setOaid, or the persisted
     * type restored in initOaid.
     */
    public volatile int oaidState;
    public volatile String oaid = "";
    private volatile boolean miitDisabled;
    private volatile boolean backgroundRequestEnabled;
    private volatile boolean networkTypeEnabled;
    private volatile boolean marketReferrerEnabled;
    
    /**
     * Becomes true once the OAID lookup has finished, failed or been skipped; together with
     * privacy agreement it gates every start report.
     */
    private volatile boolean oaidReady;
    public boolean sdkEnabled;

    /**
     * Starts with all reporting switches on, the OAID SDK allowed and OAID not ready, then probes
     * the CPU ABI.
     */
    public ActionManager() {
        armCompatible = true;
        oaidState = 0;
        miitDisabled = false;
        backgroundRequestEnabled = true;
        networkTypeEnabled = true;
        marketReferrerEnabled = true;
        sdkEnabled = true;
        oaidReady = false;
        checkCpuArch();
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads from each creating an instance.
     */
    public static ActionManager getInstance() {
        if (instance == null) {
            synchronized (ActionManager.class) {
                if (instance == null) {
                    instance = new ActionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads ro.product.cpu.abi through reflection on SystemProperties.get(key, default). "x86_64"
     * clears armCompatible, while "arm64-v8a" or the empty default keeps it true. Any reflection
     * failure leaves the constructor default true.
     */
    private void checkCpuArch() {
        try {
            Class<?> sysPropsClass = Class.forName("android.os.SystemProperties");
            String abi = (String) sysPropsClass
                    .getMethod("get", String.class, String.class)
                    .invoke(sysPropsClass, "ro.product.cpu.abi", "");
            armCompatible = !abi.contains("x86");
        } catch (Throwable t) {
            // ignore
        }
    }

    // Restores a previous init from saved preferences, e.g. in another process
    private synchronized void autoInit() {
        if (initAttempted) return;
        initAttempted = true;
        
        Context appContext = CommonUtils.getCurrentContext();
        // Returns without restoring when a regular init already succeeded or no current context
        // can be found.
        if (initialized || appContext == null) return;
        
        long savedTransInfoId = PreferenceStore.getLong(appContext, "BdActionManager_TransInfoIdKey");
        String savedAppKey = PreferenceStore.getString(appContext, "BdActionManagerApp_SecretKeySpKey");
        
        context = appContext.getApplicationContext();
        // Must follow the context assignment, because loadSwitches reads preferences through
        // context.
        loadSwitches();
        transInfoId = savedTransInfoId;
        
        if (!oaidReady) {
            initOaid();
        }
        
        // Without a saved key the instance stays uninitialized, though context, trans info id and
        // the OAID lookup are already set up.
        if (CommonUtils.isBlank(savedAppKey)) return;
        
        appKey = savedAppKey;
        try {
            secretKey = KeyUtil.createKey(appKey);
        } catch (Exception e) {
            // A key that cannot be built leaves initialized false; initAttempted prevents any
            // retry in this process.
            return;
        }
        
        Logger.info("BaiduAction " + CommonUtils.getProcessName(appContext) + " \u521d\u59cb\u5316\u6210\u529f");
        registerLifecycleCallbacks();
        initialized = true;
        DeviceInfo.initFirstRunTime(appContext);
    }

    /**
     * Each switch is read from preferences only while it still holds its default. A value changed
     * in memory before this call wins over the stored one: setMiitDisabled(true) stays true even
     * if false is stored.
     */
    private void loadSwitches() {
        if (!miitDisabled) {
            miitDisabled = PreferenceStore.getBoolean(context, "BdActionManagerApp_disenableMiitSpKey", false);
        }
        if (backgroundRequestEnabled) {
            backgroundRequestEnabled = PreferenceStore.getBoolean(context, "BdActionManagerApp_enableBackgroundRequestSpKey", true);
        }
        if (networkTypeEnabled) {
            networkTypeEnabled = PreferenceStore.getBoolean(context, "BdActionManagerApp_enableNetworkTypeSpKey", true);
        }
        if (marketReferrerEnabled) {
            marketReferrerEnabled = PreferenceStore.getBoolean(context, "BdActionManagerApp_enableMarketReferrerSpKey", true);
        }
    }

    /**
     * Writes the four in-memory switches under the same keys loadSwitches reads, so a later
     * autoInit in another process sees the values chosen at init.
     */
    private void saveSwitches() {
        PreferenceStore.putBoolean(context, "BdActionManagerApp_disenableMiitSpKey", miitDisabled);
        PreferenceStore.putBoolean(context, "BdActionManagerApp_enableBackgroundRequestSpKey", backgroundRequestEnabled);
        PreferenceStore.putBoolean(context, "BdActionManagerApp_enableNetworkTypeSpKey", networkTypeEnabled);
        PreferenceStore.putBoolean(context, "BdActionManagerApp_enableMarketReferrerSpKey", marketReferrerEnabled);
    }

    private void initOaid() {
        // Returns without marking OAID ready, so start reports stay pending until
        // setPrivacyStatus(1) runs initOaid again.
        if (!isPrivacyAgreed()) {
            Logger.warn("\u9690\u79c1\u653f\u7b56\u540c\u610f\u524d\uff0c\u4e0d\u80fd\u83b7\u53d6oaid");
            return;
        }
        
        // A cached OAID is restored first and marks the OAID ready, but the SDK lookup below may
        // still run and overwrite it.
        String savedOaid = PreferenceStore.getOaid(context);
        if (!TextUtils.isEmpty(savedOaid)) {
            // Reverses the CommonUtils.encode applied when the OAID was stored, then builds the
            // string with the platform default charset.
            oaid = new String(CommonUtils.decode(savedOaid));
            oaidState = PreferenceStore.getOaidType(context);
            setOaidReady(true);
        }
        
        // With the SDK disabled or on a non-ARM CPU, only a cached or set OAID is available;
        // readiness is granted at once so reports are not held back.
        if (miitDisabled || !armCompatible) {
            Logger.warn(miitDisabled ? "\u5ba2\u6237\u7981\u7528oaid sdk" : "\u5f53\u524d\u7cfb\u7edf\u975eARM\u67b6\u6784");
            setOaidReady(true);
            return;
        }
        
        try {
            // Throws ClassNotFoundException when the OAID SDK is absent, which lands in the outer
            // catch and marks the OAID ready.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            
            // The lookup runs on its own thread; every exit path calls setOaidReady(true),
            // which in turn flushes any pending start.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OaidHelper helper = new OaidHelper(new OaidHelper.OaidCallback() {
                            @Override
                            public void onOaidResult(String fetchedOaid) {
                                // An empty result keeps the previous OAID (cached or empty) but
                                // still marks the lookup finished.
                                if (!TextUtils.isEmpty(fetchedOaid)) {
                                    oaid = fetchedOaid;
                                    oaidState = 1;
                                    // Stored encoded together with its type so the cached path at
                                    // the top of initOaid can restore it in a later process.
                                    PreferenceStore.setOaid(context, CommonUtils.encode(oaid.getBytes()));
                                    PreferenceStore.setOaidType(context, oaidState);
                                }
                                Logger.error("init \u7528\u4e8e\u540e\u53f0\u67e5\u8be2\uff0c\u8bbe\u5907OAID\u7684\u503c\uff1a" +
                                        (TextUtils.isEmpty(fetchedOaid) ? "null" : fetchedOaid));
                                setOaidReady(true);
                            }
                        });
                        helper.fetch(context);
                    } catch (Exception e) {
                        // An exception thrown while building or starting the helper still releases
                        // pending reports.
                        setOaidReady(true);
                        Logger.warn(e.getMessage());
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            setOaidReady(true);
        }
    }

    /**
     * Activity lifecycle callbacks can only be registered on an Application. Any other context
     * only logs, yet init still marks the SDK initialized.
     */
    private void registerLifecycleCallbacks() {
        if (context.getApplicationContext() instanceof Application) {
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new ActivityTracker(this));
        } else {
            Logger.error("init\u65b9\u6cd5\u4f20\u5165\u7684Context\u5bf9\u8c61\u4e0d\u662fApplication\u7684\u5b9e\u4f8b\uff0c\u65e0\u6cd5\u76d1\u6d4bApp\u7684\u6fc0\u6d3b\u548c\u542f\u52a8\u72b6\u6001");
        }
    }

    // Stores the start so it can be reported once privacy and OAID are ready
    private void updateActiveState() {
        if (currentTime == 0L) {
            currentTime = System.currentTimeMillis();
        }
        
        // Overwrites any earlier pending start, so only the latest unreported start survives.
        PreferenceStore.setPendingStartTime(context, currentTime);
        
        int state = PreferenceStore.getPendingActivateFlag(context);
        if (state != 1) {
            long longTime = currentTime - PreferenceStore.getLastEndTime(context);
            long shortTime = currentTime - PreferenceStore.getLastStartTime(context);
            long threshold = PreferenceStore.getActivateInterval(context);
            // The flag is 1 only when both the last end and the last start are at least the
            // activate interval ago. Example: interval 86400000 ms, last end 2 days ago and last
            // start 3 days ago gives 1. Once set to 1 it stays until clearPendingStart runs.
            int newState = (longTime >= threshold && shortTime >= threshold) ? 1 : 0;
            PreferenceStore.setPendingActivateFlag(context, newState);
        }
    }

    /**
     * Applies the same rule as the pending flag but reports at once. Example with a 7-day
     * interval: last end 8 days ago and last start 9 days ago activates; a last start 1 day ago
     * does not.
     */
    private void updateActivationState() {
        if (currentTime == 0L) {
            currentTime = System.currentTimeMillis();
        }
        
        long longTime = currentTime - PreferenceStore.getLastEndTime(context);
        long shortTime = currentTime - PreferenceStore.getLastStartTime(context);
        long threshold = PreferenceStore.getActivateInterval(context);
        boolean isActiveImmediately = longTime >= threshold && shortTime >= threshold;
        
        reportAppStart(currentTime, isActiveImmediately);
    }

    /**
     * Dispatches ACTIVATE_APP first when active, then START_APP, both with the time converted to
     * seconds (5000 ms becomes 5). Retention and duration reports follow, so one start can send
     * several events.
     */
    private void reportAppStart(long currentTime, boolean isActive) {
        if (isActive) {
            EventDispatcher.dispatch(new AnalyticsEvent("ACTIVATE_APP", null, currentTime / 1000L));
            // Stored before reportRetain runs, so on the activation day dayDiff is 0 and no
            // retention is sent.
            PreferenceStore.setActivateTime(context, currentTime);
        }
        
        AnalyticsEvent startEvent = new AnalyticsEvent("START_APP", null, currentTime / 1000L);
        // Stored before the retention and duration steps. That makes this start the reference for
        // the next activation and reactivation checks.
        PreferenceStore.setLastStartTime(context, currentTime);
        EventDispatcher.dispatch(startEvent);
        
        reportRetain(currentTime);
        reportAppDuration();
    }

    // Reports day-N retention at most once per day, only within the activation year
    private void reportRetain(long currentTime) {
        long activateTime = PreferenceStore.getActivateTime(context);
        Calendar calAct = Calendar.getInstance();
        calAct.setTimeInMillis(activateTime);
        Calendar calCur = Calendar.getInstance();
        calCur.setTimeInMillis(currentTime);
        
        // The day difference is only meaningful
        // inside one calendar year; a start in a later year than activation reports no retention
        // at all.
        if (calAct.get(Calendar.YEAR) != calCur.get(Calendar.YEAR)) {
            return;
        }
        
        int dayDiff = calCur.get(Calendar.DAY_OF_YEAR) - calAct.get(Calendar.DAY_OF_YEAR);
        
        if (dayDiff == 1) {
            long lastTime1 = PreferenceStore.getRetain1DayTime(context);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(lastTime1);
            // A stored time on the same year and day as now means this bucket was already sent
            // today, so repeated starts that day report once.
            if (lastTime1 != 0L && cal1.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_1DAY");
            // The day-1 bucket uses dedicated PreferenceStore accessors; days 2 to 14 use generic
            // keys named after the bucket.
            PreferenceStore.setRetain1DayTime(context, currentTime);
            
        } else if (dayDiff == 2) {
            long lastTime2 = PreferenceStore.getLong(context, "retain_2day_time");
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(lastTime2);
            if (lastTime2 != 0L && cal2.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal2.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_2DAY");
            PreferenceStore.putLong(context, "retain_2day_time", currentTime);
            
        } else if (dayDiff == 3) {
            long lastTime3 = PreferenceStore.getLong(context, "retain_3day_time");
            Calendar cal3 = Calendar.getInstance();
            cal3.setTimeInMillis(lastTime3);
            if (lastTime3 != 0L && cal3.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal3.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_3DAY");
            PreferenceStore.putLong(context, "retain_3day_time", currentTime);
            
        } else if (dayDiff == 4) {
            long lastTime4 = PreferenceStore.getLong(context, "retain_4day_time");
            Calendar cal4 = Calendar.getInstance();
            cal4.setTimeInMillis(lastTime4);
            if (lastTime4 != 0L && cal4.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal4.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_4DAY");
            PreferenceStore.putLong(context, "retain_4day_time", currentTime);
            
        } else if (dayDiff == 5) {
            long lastTime5 = PreferenceStore.getLong(context, "retain_5day_time");
            Calendar cal5 = Calendar.getInstance();
            cal5.setTimeInMillis(lastTime5);
            if (lastTime5 != 0L && cal5.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal5.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_5DAY");
            PreferenceStore.putLong(context, "retain_5day_time", currentTime);
            
        } else if (dayDiff == 6) {
            long lastTime6 = PreferenceStore.getLong(context, "retain_6day_time");
            Calendar cal6 = Calendar.getInstance();
            cal6.setTimeInMillis(lastTime6);
            if (lastTime6 != 0L && cal6.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal6.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_6DAY");
            PreferenceStore.putLong(context, "retain_6day_time", currentTime);
            
        } else if (dayDiff == 7) {
            long lastTime7 = PreferenceStore.getLong(context, "retain_7day_time");
            Calendar cal7 = Calendar.getInstance();
            cal7.setTimeInMillis(lastTime7);
            if (lastTime7 != 0L && cal7.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal7.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_7DAY");
            PreferenceStore.putLong(context, "retain_7day_time", currentTime);
            
        } else if (dayDiff == 14) {
            long lastTime14 = PreferenceStore.getLong(context, "retain_14day_time");
            Calendar cal14 = Calendar.getInstance();
            cal14.setTimeInMillis(lastTime14);
            if (lastTime14 != 0L && cal14.get(Calendar.YEAR) == calCur.get(Calendar.YEAR) && cal14.get(Calendar.DAY_OF_YEAR) == calCur.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            reportRetainEvent(currentTime, activateTime, "APP_RETAIN_14DAY");
            PreferenceStore.putLong(context, "retain_14day_time", currentTime);
        }
    }

    /**
     * Payload carries activate_time in seconds, while the event time is the current start in
     * seconds. A JSON failure is only logged, and the event is still dispatched.
     */
    private void reportRetainEvent(long currentTime, long activateTime, String eventKey) {
        JSONObject jso = new JSONObject();
        try {
            jso.put("activate_time", activateTime / 1000L);
        } catch (JSONException e) {
            Logger.debug("json exception:activate_time");
        }
        EventDispatcher.dispatch(new AnalyticsEvent(eventKey, jso, currentTime / 1000L));
    }

    /**
     * Only status 1 counts as agreement; 0 and -1, which setPrivacyStatus also stores, block OAID
     * lookup and all start and duration reports.
     */
    private boolean isPrivacyAgreed() {
        return PreferenceStore.getPrivacyStatus(context) == 1;
    }

    /**
     * Also called from the OAID lookup thread. reportPendingStart is synchronized on this
     * instance, so the flush cannot interleave with onAppActive.
     */
    private void setOaidReady(boolean ready) {
        oaidReady = ready;
        reportPendingStart();
    }

    /**
     * Unlike isInitialized, never tries the saved-preferences restore.
     */
    public boolean isReady() {
        return initialized;
    }

    /**
     * The first call in a process that was not initialized through init tries autoInit; later
     * calls just read the flag.
     */
    public boolean isInitialized() {
        if (!initialized) {
            autoInit();
        }
        return initialized;
    }

    /**
     * Prefers an unreported pending start over the last reported one. The end gap must strictly
     * exceed the reactivate interval, while the start gap may equal it. Also overwrites
     * currentTime, which the next update method reuses.
     */
    public boolean isReactivation() {
        currentTime = System.currentTimeMillis();
        long lastStartTime = PreferenceStore.getPendingStartTime(context);
        if (lastStartTime == 0L) {
            lastStartTime = PreferenceStore.getLastStartTime(context);
        }
        
        long longTime = currentTime - PreferenceStore.getLastEndTime(context);
        long shortTime = currentTime - lastStartTime;
        long threshold = PreferenceStore.getReactivateInterval(context);
        return longTime > threshold && shortTime >= threshold;
    }

    public void recordPauseTime() {
        PreferenceStore.setLastPauseTime(context, System.currentTimeMillis());
    }

    /**
     * Reports immediately when privacy and OAID are both ready, otherwise queues the start.
     * Synchronized with reportPendingStart so a queued start and a live one cannot be processed at
     * once.
     */
    public synchronized void onAppActive() {
        if (isPrivacyAgreed() && oaidReady) {
            updateActivationState();
            return;
        }
        updateActiveState();
    }

    /**
     * A stored start time of 0 means nothing is pending. Clearing after reporting ensures a queued
     * start is sent only once, even if both privacy and OAID later signal readiness.
     */
    synchronized void reportPendingStart() {
        if (!isPrivacyAgreed() || !oaidReady) return;
        
        long startTime = PreferenceStore.getPendingStartTime(context);
        int state = PreferenceStore.getPendingActivateFlag(context);
        if (startTime > 0L) {
            reportAppStart(startTime, state == 1);
            clearPendingStart();
        }
    }

    /**
     * Sends the duration pair saved by saveDuration and then zeroes it, so each session length is
     * reported once. The event time is startTime, which is already in seconds.
     */
    void reportAppDuration() {
        if (!isPrivacyAgreed()) return;
        
        long duration = PreferenceStore.getDuration(context);
        long startTime = PreferenceStore.getDurationStartTime(context);
        if (duration != 0L || startTime != 0L) {
            JSONObject jso = new JSONObject();
            try {
                jso.put("duration_time", duration);
                jso.put("start_app_time", startTime);
            } catch (JSONException e) {
                Logger.debug("json exception:app duration" + e.getMessage());
            }
            EventDispatcher.dispatch(new AnalyticsEvent("APP_DURATION", jso, startTime));
            resetDurationTimes();
        }
    }

    /**
     * Uses the pending start if one exists, otherwise the last reported start. Example: last end
     * 125000 ms and start 5000 ms store duration 120 and start time 5, both in seconds.
     */
    void saveDuration() {
        long startTime = PreferenceStore.getPendingStartTime(context);
        if (startTime == 0L) {
            startTime = PreferenceStore.getLastStartTime(context);
        }
        
        long duration = PreferenceStore.getLastEndTime(context) - startTime;
        PreferenceStore.setDuration(context, duration / 1000L);
        PreferenceStore.setDurationStartTime(context, startTime / 1000L);
    }

    /**
     * Resets both pending values together so a stale activate flag cannot attach to a later start.
     */
    private void clearPendingStart() {
        PreferenceStore.setPendingStartTime(context, 0L);
        PreferenceStore.setPendingActivateFlag(context, 0);
    }

    void resetDurationTimes() {
        PreferenceStore.setDuration(context, 0L);
        PreferenceStore.setDurationStartTime(context, 0L);
    }

    /**
     * Converts days to milliseconds with a long literal so the product cannot overflow int.
     * Example: 7 days gives 604800000 ms. Null context or a non-positive day count leaves the
     * stored interval unchanged.
     */
    public void setActivateInterval(Context ctx, int days) {
        if (ctx == null || days <= 0) {
            Logger.info("\u8f93\u5165\u7684\u53c2\u6570\u6709\u8bef\uff0c\u8bbe\u7f6e\u5e94\u7528\u6fc0\u6d3b\u65f6\u95f4\u95f4\u9694\u5931\u8d25\uff01");
            return;
        }
        PreferenceStore.setActivateInterval(ctx, days * 86400000L);
    }

    /**
     * Validates and stores state in a fixed order. Trans info id and app key are persisted before
     * the later checks, so autoInit in another process can restore them even if this call fails.
     * Only a call from Application.onCreate marks the SDK initialized.
     */
    public synchronized void init(Context ctx, long transInfoId, String appKey, BaiduAction.ActionCallback callback) {
        String errorMsg;
        
        // A repeat call after success returns without invoking the callback.
        if (initialized) {
            Logger.warn("BaiduAction\u5df2\u7ecf\u521d\u59cb\u5316\u8fc7\uff0c\u4e0d\u9700\u8981\u518d\u6b21\u521d\u59cb\u5316");
            return;
        }
        
        if (ctx == null) {
            errorMsg = "BaiduAction\u521d\u59cb\u5316\u5931\u8d25\uff0cinit\u65b9\u6cd5\u7684context\u53c2\u6570\u4e0d\u80fd\u4e3anull";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        
        context = ctx.getApplicationContext();
        DeviceInfo.initFirstRunTime(ctx);
        this.transInfoId = transInfoId;
        PreferenceStore.putLong(context, "BdActionManager_TransInfoIdKey", this.transInfoId);
        
        // Starts the OAID lookup before the app key and permissions are checked, so it runs even
        // when init later fails.
        if (!oaidReady) {
            initOaid();
        }
        
        if (CommonUtils.isBlank(appKey)) {
            errorMsg = "BaiduAction\u521d\u59cb\u5316\u5931\u8d25\uff0cinit\u65b9\u6cd5\u7684appKey\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        
        this.appKey = appKey;
        PreferenceStore.putString(context, "BdActionManagerApp_SecretKeySpKey", this.appKey);
        
        if (!PermissionChecker.hasRequiredPermissions(context)) {
            errorMsg = "BaiduAction\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u786e\u4fddAndroidManifest.xml\u6587\u4ef6\u4e2d\u6dfb\u52a0\u4e86SDK\u9700\u8981\u7684\u6240\u6709\u6743\u9650";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        
        try {
            secretKey = KeyUtil.createKey(this.appKey);
        } catch (Exception e) {
            errorMsg = "BaiduAction\u521d\u59cb\u5316\u5931\u8d25\uff0c\u901a\u4fe1\u5bc6\u94a5\u751f\u6210\u9519\u8bef\uff0c\u8bf7\u8054\u7cfbOCPC\u8fd0\u8425\uff1a" + e.getMessage();
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        
        // Lifecycle registration, switch persistence and the initialized flag happen only on this
        // path; every failure path returns through notifyFailure.
        if (CommonUtils.isCalledInApplicationOnCreate()) {
            registerLifecycleCallbacks();
            saveSwitches();
            initialized = true;
            Logger.info("BaiduAction\u521d\u59cb\u5316\u6210\u529f");
            notifySuccess(callback);
        } else {
            errorMsg = "BaiduAction\u521d\u59cb\u5316\u5931\u8d25\uff0cinit\u65b9\u6cd5\u5fc5\u987b\u5728'android.app.Application'\u7c7b\u7684onCreate\u65b9\u6cd5\u4e2d\u8c03\u7528\uff01";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
        }
    }

    /**
     * A null callback is allowed; success is then visible only through isReady or isInitialized.
     */
    private void notifySuccess(BaiduAction.ActionCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure(BaiduAction.ActionCallback callback, String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    /**
     * The switch setters change memory only; the values are persisted by saveSwitches during a
     * successful init.
     */
    public void setBackgroundRequestEnabled(boolean enabled) {
        backgroundRequestEnabled = enabled;
    }

    void setNetworkTypeEnabled(boolean enabled) {
        networkTypeEnabled = enabled;
    }

    /**
     * Truncates to 256 characters, so a 300-character value keeps its first 256. It marks the OAID
     * as caller-supplied (state 2) and persists it encoded, but does not mark OAID ready. An empty
     * value only logs.
     */
    void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            Logger.info("\u8bbe\u7f6eoaid\u4f20\u5165\u53c2\u6570\u4e3a" + oaid);
            if (oaid.length() > 256) {
                oaid = oaid.substring(0, 256);
            }
            this.oaid = oaid;
            oaidState = 2;
            PreferenceStore.setOaid(context, CommonUtils.encode(oaid.getBytes()));
            PreferenceStore.setOaidType(context, oaidState);
        } else {
            Logger.info("\u8bbe\u7f6eoaid\u4f20\u5165\u53c2\u6570\u4e3a\u7a7a");
        }
    }

    void setMarketReferrerEnabled(boolean enabled) {
        marketReferrerEnabled = enabled;
    }

    void setMiitDisabled(boolean disabled) {
        miitDisabled = disabled;
    }

    /**
     * Accepts only -1, 0 and 1. If not yet initialized it first tries the saved-preferences
     * restore. The status is stored only when initialized, and agreement also starts the OAID
     * lookup if it has not finished.
     */
    void setPrivacyStatus(int status) {
        Logger.info("\u8c03\u7528\u9690\u79c1\u653f\u7b56\u63a5\u53e3");
        
        if (status != 0 && status != 1 && status != -1) {
            Logger.debug("privacy status has invalid value");
            return;
        }
        
        if (!initialized) {
            Logger.info("\u672a\u521d\u59cb\u5316 \u8c03\u7528setPrivacyStatus\uff0c\u83b7\u53d6\u591a\u8fdb\u7a0b\u521d\u59cb\u5316\u4fe1\u606f");
            isInitialized();
        }
        
        if (initialized) {
            PreferenceStore.setPrivacyStatus(context, status);
            if (status == 1 && !oaidReady) {
                initOaid();
            }
        } else {
            Logger.error("\u672a\u521d\u59cb\u5316\uff0c\u9690\u79c1\u72b6\u6001\u8bbe\u7f6e\u5931\u8d25");
        }
        
        // The pending start is flushed only on agreement; with OAID still loading it waits for
        // setOaidReady.
        if (initialized && status == 1) {
            reportPendingStart();
        } else {
            Logger.info(initialized ? "\u5df2" : ("\u672a\u521d\u59cb\u5316\uff1b PrivacyStatus=" + status + " \u5bfc\u81f4\u4e0a\u62a5\u5f02\u5e38"));
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppIdentity() {
        return CommonUtils.getAppIdentity(context);
    }

    boolean isMiitDisabled() {
        return miitDisabled;
    }

    /**
     * Built from the app key by KeyUtil; stays null until init or autoInit succeeds.
     */
    public SecretKey getSecretKey() {
        return secretKey;
    }

    public long getTransInfoId() {
        return transInfoId;
    }

    public boolean isBackgroundRequestEnabled() {
        return backgroundRequestEnabled;
    }

    public boolean isMarketReferrerEnabled() {
        return marketReferrerEnabled;
    }

    public boolean isNetworkTypeEnabled() {
        return networkTypeEnabled;
    }
}
