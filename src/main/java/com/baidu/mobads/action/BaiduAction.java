package com.baidu.mobads.action;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import event.AnalyticsEvent;
import report.EventDispatcher;
import util.Logger;
import util.PreferenceStore;

/**
 * Static entry points of the conversion tracker; all work is done by {@link ActionManager}.
 */
public final class BaiduAction {

    public interface ActionCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    private BaiduAction() {
    }

    /**
     * Passes no callback; the fourth argument to ActionManager.init is always null from here.
     */
    public static void init(Context context, long transInfoId, String appKey) {
        ActionManager.getInstance().init(context, transInfoId, appKey, null);
    }

    public static void setPrivacyStatus(int status) {
        ActionManager.getInstance().setPrivacyStatus(status);
    }

    public static void setOaid(String oaid) {
        ActionManager.getInstance().setOaid(oaid);
    }

    public static String getOaid() {
        return ActionManager.getInstance().oaid;
    }

    /**
     * Switches the shared Logger, which also prints logAction's drop messages.
     */
    public static void setPrintLog(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    /**
     * Hands one event to the dispatcher, stamped now in seconds. Dropped with a log line when the
     * type is empty, before init, or while privacy consent is not 1.
     */
    public static void logAction(String type, JSONObject data) {
        if (TextUtils.isEmpty(type)) {
            Logger.error("logAction: empty action type");
            return;
        }
        ActionManager manager = ActionManager.getInstance();
        if (!manager.isInitialized()) {
            Logger.error("logAction " + type + ": BaiduAction is not initialized, event dropped");
            return;
        }
        // Only status 1 lets events through; every other value drops them.
        if (PreferenceStore.getPrivacyStatus(manager.getContext()) != 1) {
            Logger.warn("logAction " + type + ": no privacy consent, event dropped");
            return;
        }
        // Whole seconds by integer division: 1234567 ms becomes 1234, and the remainder is
        // dropped.
        EventDispatcher.dispatch(new AnalyticsEvent(type, data, System.currentTimeMillis() / 1000L));
    }
}
