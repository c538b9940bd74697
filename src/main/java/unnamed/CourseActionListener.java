/*
 * Runs when the delete confirmation is clicked. It removes the course and every slot that names
 * its id from the timetable, saves, and redraws today's view.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvevel.sync1.MainActivity;

/**
 * Confirms a course's deletion: removes the course and all its slots, saves and redraws today.
 */
public final class CourseActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Course course;
    public final int kind;

    public CourseActionListener(MainActivity activity, Course course, int kind) {
        this.activity = activity;
        this.course = course;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.app.timetable.courses.remove(course);
        // Slots go with their course, so no slot is left pointing at an id that findCourse can no
        // longer resolve.
        activity.app.timetable.slots.removeIf(new MatchByIdPredicate(course));
        activity.app.save();
        activity.showToday();
    }
}
