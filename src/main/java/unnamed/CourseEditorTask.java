/*
 * Runs one course-editor action on the given activity, picked by mode: 0 refreshes the labels, 1
 * finishes, 2 restores the saved scroll position, 3 to 5 open choice dialogs for weekday, period
 * and repeat, 6 checks the inputs and saves, and any other mode shows the discard dialog. Saving
 * trims the text inputs, edits the existing course or creates a new one, updates or adds its
 * timetable slots, calls app.save, and closes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;

import com.cyvevel.sync1.CourseEditorActivity;

import java.util.ArrayList;

public final class CourseEditorTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 6, including a negative one, falls to the
     * discard dialog.
     */
    public final int mode;
    public final CourseEditorActivity activity;

    public CourseEditorTask(CourseEditorActivity activity, int n) {
        this.mode = n;
        this.activity = activity;
    }

    // Runs one of the course editor's actions, chosen by mode.
    @Override
    public final void run() {
        switch (mode) {
            case 0: activity.refreshLabels(); break;
            case 1: activity.finish(); break;
            case 2: activity.scrollView.scrollTo(0, activity.savedScroll); break;
            case 3:
                // activity.day is the preselected index; the pick comes back through the
                // CourseEditorIntSetter built with 0.
                activity.showChoiceDialog("\u661f\u671f", CourseEditorActivity.WEEKDAY_LABELS, activity.day,
                        new CourseEditorIntSetter(activity, 0));
                break;
            case 4: {
                // Lists every period as "name  start–end" and preselects the one matching
                // time. If none matches, selected stays -1.
                int size = activity.app.timetable.periods.size();
                String[] labels = new String[size];
                String[] ids = new String[size];
                int selected = -1;
                for (int i = 0; i < size; i++) {
                    Period period = (Period) activity.app.timetable.periods.get(i);
                    labels[i] = period.name + "  " + period.startTime + "\u2013" + period.endTime;
                    if ((ids[i] = period.id).equals(activity.time)) {
                        selected = i;
                    }
                }
                // ids runs parallel to labels, so row i stands for the period whose id is ids[i].
                activity.showChoiceDialog("\u8282\u6b21", labels, selected, new IdChoiceListener(activity, ids, 2));
                break;
            }
            case 5:
                // activity.week indexes REPEAT_LABELS here and REPEAT_KEYS when saving, so the two
                // arrays have to line up.
                activity.showChoiceDialog("\u5468\u6b21", CourseEditorActivity.REPEAT_LABELS, activity.week,
                        new CourseEditorIntSetter(activity, 1));
                break;
            case 6:
                // The busy flag stops a second tap from saving twice.
                if (!activity.busy) {
                    String name = activity.nameInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        activity.showError("\u8bf7\u586b\u5199\u8bfe\u7a0b\u540d\u79f0");
                    } else if (activity.app.timetable.findPeriod(activity.time) == null) {
                        activity.showError("\u8bf7\u9009\u62e9\u6709\u6548\u8282\u6b21");
                    } else {
                        // A null courseId means a new course; otherwise the course is looked up
                        // again, because it may have been removed since the editor opened.
                        String courseId = activity.courseId;
                        Course course;
                        if (courseId == null) {
                            course = new Course();
                        } else {
                            course = activity.app.timetable.findCourse(courseId);
                        }
                        if (course == null) {
                            activity.showError("\u8fd9\u95e8\u8bfe\u7a0b\u5df2\u79fb\u9664\uff0c\u8bf7\u8fd4\u56de\u8bfe\u7a0b\u5217\u8868");
                        } else {
                            // Set only after validation has passed, so a failed check leaves
                            // saving possible; this method doesn't clear it, since a successful
                            // save finishes the activity.
                            activity.busy = true;
                            course.name = name;
                            course.teacher = activity.teacherInput.getText().toString().trim();
                            course.room = activity.roomInput.getText().toString().trim();
                            course.note = activity.noteInput.getText().toString().trim();
                            // Only a new course is appended; an existing one has been edited in
                            // place.
                            if (activity.courseId == null) {
                                activity.app.timetable.courses.add(course);
                            }
                            ArrayList schedule = activity.app.timetable.slots;
                            int size = schedule.size();
                            boolean found = false;
                            int i = 0;
                            // Every slot for this course is updated, not just the first.
                            // weekday is stored 1-based, so day 0 becomes day 1.
                            while (i < size) {
                                Object item = schedule.get(i);
                                i++;
                                CourseSlot entry = (CourseSlot) item;
                                if (course.id.equals(entry.courseId)) {
                                    entry.weekday = activity.day + 1;
                                    entry.time = activity.time;
                                    // activity.week must be a valid index into REPEAT_KEYS, or
                                    // this throws.
                                    entry.parity = CourseEditorActivity.REPEAT_KEYS[activity.week];
                                    found = true;
                                }
                            }
                            // A course without any slot gets exactly one new entry.
                            if (!found) {
                                CourseSlot entry = new CourseSlot();
                                entry.courseId = course.id;
                                entry.weekday = activity.day + 1;
                                entry.time = activity.time;
                                entry.parity = CourseEditorActivity.REPEAT_KEYS[activity.week];
                                activity.app.timetable.slots.add(entry);
                            }
                            // Saves before the result is set and the activity closes, so the
                            // caller gets RESULT_OK only after the save call has been made.
                            activity.app.save();
                            activity.hideKeyboard();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
                break;
            default: activity.showDiscardDialog();
        }
    }
}
