/*
 * Adapts an IntCallback to CourseEditorActivity: the slot chosen at construction decides which
 * editor field each apply(int) call overwrites.
 */
package unnamed;

import com.cyvevel.sync1.CourseEditorActivity;

public final class CourseEditorIntSetter implements IntCallback {
    public final CourseEditorActivity activity;
    public final int slot;

    public CourseEditorIntSetter(CourseEditorActivity courseEditorActivity, int i) {
        this.slot = i;
        this.activity = courseEditorActivity;
    }

    @Override // unnamed.IntCallback
    public final void apply(int i) {
        // Slot 0 writes the day; any other slot, including negative values, writes the week.
        switch (slot) {
            case 0:
                activity.day = i;
                return;
            default:
                activity.week = i;
                return;
        }
    }
}
