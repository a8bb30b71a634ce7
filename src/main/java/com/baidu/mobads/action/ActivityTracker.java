package com.baidu.mobads.action;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import util.PreferenceStore;

/**
 * Follows the app's activities for {@link ActionManager}: a resume after a long enough gap is a
 * new start, each pause stores the end time and the session's duration.
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final ActionManager manager;

    ActivityTracker(ActionManager manager) {
        this.manager = manager;
    }

    /**
     * Only resumes that isReactivation accepts count as a new start; any other resume reports
     * nothing.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // isReactivation also stamps the time that onAppActive reports.
        if (manager.isReactivation()) {
            manager.onAppActive();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs on every activity pause, so moving between two activities of the app also stores an
        // end time and a duration.
        manager.recordPauseTime();
        PreferenceStore.setLastEndTime(manager.getContext(), System.currentTimeMillis());
        manager.saveDuration();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
