package unnamed;

import com.cyvevel.sync1.CourseEditorActivity;

/**
 * One option of the editor's choice page: applies its index, then returns to the editor.
 */
public final class ChoiceAction implements Runnable {
    public final CourseEditorActivity activity;
    public final IntCallback callback;
    public final int index;

    public ChoiceAction(CourseEditorActivity activity, IntCallback callback, int index) {
        this.activity = activity;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void run() {
        // The choice is applied before refreshLabels runs, so the labels already show the new
        // value.
        callback.apply(index);
        activity.refreshLabels();
    }
}
