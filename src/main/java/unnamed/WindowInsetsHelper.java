/*
 * Static wrappers for two window inset calls: letting content draw behind the system bars, and
 * choosing how hidden bars come back.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void disableFitSystemWindows(Window window) {
        // With false, the window stops fitting content inside the system bars, so views must apply
        // the insets themselves.
        window.setDecorFitsSystemWindows(false);
    }

    public static void setTransientBarsBehavior(WindowInsetsController windowInsetsController) {
        // Hidden bars reappear temporarily on swipe.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
