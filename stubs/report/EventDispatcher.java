package report;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.AnalyticsEvent;

/**
 * Stand-in for the ad-conversion reporting service, which cannot be reached here: it records and
 * logs each event it is handed and sends nothing. Safe from any thread.
 */
public final class EventDispatcher {
    private static final List<AnalyticsEvent> events = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static void dispatch(AnalyticsEvent event) {
        events.add(event);
        Log.i("EventDispatcher", event.getType() + " at " + event.getTime() + " " + event.getData());
    }

    /** The events dispatched so far, oldest first. */
    public static List<AnalyticsEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public static void clear() {
        events.clear();
    }
}
