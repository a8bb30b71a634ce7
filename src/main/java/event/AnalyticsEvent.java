package event;

import org.json.JSONObject;

/** One conversion event: its type, its data and its time in seconds. */
public class AnalyticsEvent {
    private final String type;
    private final JSONObject data;
    private final long time;

    /**
     * timeSeconds is in seconds, not milliseconds.
     */
    public AnalyticsEvent(String type, JSONObject data, long timeSeconds) {
        this.type = type;
        this.data = data;
        this.time = timeSeconds;
    }

    public String getType() {
        return type;
    }

    public JSONObject getData() {
        // Null data gives a new empty object on every call, so changes made to it are not kept.
        return data == null ? new JSONObject() : data;
    }

    public long getTime() {
        return time;
    }
}
