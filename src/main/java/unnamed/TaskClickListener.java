package unnamed;

import android.view.View;

/**
 * Runs its action on click: kind 0 calls a Task, kind 1 runs a Runnable.
 */
public final class TaskClickListener implements View.OnClickListener {
    public final int kind;
    public final Object action;

    public TaskClickListener(int kind, Object action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 runs a Runnable. An action of the wrong type fails with
        // ClassCastException on click, not at construction.
        if (kind == 0) {
            ((Task) action).call();
        } else {
            ((Runnable) action).run();
        }
    }
}
