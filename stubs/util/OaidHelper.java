package util;

import android.content.Context;

/**
 * Stand-in for the device-id (OAID) SDK, which is absent here: every fetch calls back with an
 * empty id.
 */
public class OaidHelper {

    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) throws Exception {
        callback.onOaidResult("");
    }
}
