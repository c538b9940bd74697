package unnamed;

import com.cyvevel.sync1.MainActivity;

import java.util.function.Function;

/**
 * Function used to key courses by the start time of their slot.
 */
public final class SlotTimeMapper implements Function {
    public final MainActivity activity;

    /** Maps a course to the start time of its slot; unknown slots give "99:99". */
    @Override
    public final Object apply(Object object) {
        Course course = (Course) object;
        TimeSlot slot = this.activity.app.session.findSlot(course.slotId);
        // "99:99" is returned for a missing slot, so as a sort key such courses fall after real
        // times.
        if (slot == null) {
            return "99:99";
        }
        return slot.startTime;
    }

    public SlotTimeMapper(MainActivity activity) {
        this.activity = activity;
    }
}
