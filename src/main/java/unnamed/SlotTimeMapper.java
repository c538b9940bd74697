package unnamed;

import com.cyvevel.sync1.MainActivity;

import java.util.function.Function;

/**
 * Function used to key slots by the start time of their period.
 */
public final class SlotTimeMapper implements Function {
    public final MainActivity activity;

    /** Maps a slot to the start time of its period; unknown periods give "99:99". */
    @Override
    public final Object apply(Object object) {
        CourseSlot slot = (CourseSlot) object;
        Period period = this.activity.app.timetable.findPeriod(slot.time);
        // "99:99" is returned for a missing period, so as a sort key such slots fall after real
        // times.
        if (period == null) {
            return "99:99";
        }
        return period.startTime;
    }

    public SlotTimeMapper(MainActivity activity) {
        this.activity = activity;
    }
}
