package w1;

import android.view.WindowManager;

public final class MainActivity$$ExternalSyntheticApiModelOutline0 {
    /**
     * Assigns layoutInDisplayCutoutMode directly; the field exists only on API 28 and later, so
     * callers must check the SDK version first.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }
}
