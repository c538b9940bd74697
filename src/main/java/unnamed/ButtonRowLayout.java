/*
 * A linear layout that adds space between buttons. When a child is inserted after an existing
 * child and either of the two is a Button, its top margin is raised to at least 8dp in pixels.
 * Other insertions pass through unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public final class ButtonRowLayout extends LinearLayout {
    public ButtonRowLayout(Context context) {
        super(context);
    }

    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        View previousView = null;
        // A negative index means append, so the neighbour is the current last child. Inserting at
        // 0 has no neighbour and adds no margin.
        int position = index < 0 ? getChildCount() : index;
        if (position > 0) {
            previousView = getChildAt(position - 1);
        }
        LinearLayout.LayoutParams params;
        // Keep at least 8dp between a button and its neighbour
        if (previousView != null && (view instanceof Button || previousView instanceof Button)) {
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) layoutParams;
            } else {
                // Params of another type are copied into LinearLayout params so that topMargin can
                // be set.
                params = new LinearLayout.LayoutParams(layoutParams);
            }
            // 8dp is scaled by density, so 2.0 gives 16px. A larger existing top margin is kept.
            params.topMargin = Math.max(params.topMargin, Math.round(getResources().getDisplayMetrics().density * 8.0f));
            layoutParams = params;
        }
        super.addView(view, index, layoutParams);
    }
}
