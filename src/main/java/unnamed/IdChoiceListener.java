package unnamed;

import com.cyvevel.sync1.CourseEditorActivity;

/**
 * Picks an id by the chosen index; slot 2 is the editor's period (time).
 */
public final class IdChoiceListener implements IntCallback {
    public final CourseEditorActivity activity;
    public final String[] ids;
    public final int slot;

    public IdChoiceListener(CourseEditorActivity activity, String[] ids, int slot) {
        this.activity = activity;
        this.ids = ids;
        this.slot = slot;
    }

    @Override
    public final void apply(int i) {
        // i must lie within ids. The choice page passes each option's own index.
        activity.time = ids[i];
    }
}
