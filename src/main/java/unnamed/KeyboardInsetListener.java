/*
 * Adjusts a container's bottom padding on each global layout pass to make room for an on-screen
 * keyboard, reusing one Rect across passes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardInsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FrameLayout container;
    public final Rect visibleFrame;

    public KeyboardInsetListener(FrameLayout frameLayout, Rect rect) {
        this.container = frameLayout;
        this.visibleFrame = rect;
    }

    // Pads the bottom by the keyboard height once it covers more than a quarter of the root view.
    @Override
    public final void onGlobalLayout() {
        View container = this.container;
        container.getWindowVisibleDisplayFrame(this.visibleFrame);
        // Covered height is the root height minus the visible bottom; for a 2000 px root, a
        // visible bottom of 1200 gives 800, above the 500 threshold, while a covered height of 300
        // counts as zero.
        int max = Math.max(0, container.getRootView().getHeight() - this.visibleFrame.bottom);
        if (max <= container.getRootView().getHeight() / 4) {
            max = 0;
        }
        // Padding changes only when it differs, which avoids starting another layout on every
        // pass.
        if (container.getPaddingBottom() != max) {
            container.setPadding(0, 0, 0, max);
        }
    }
}
