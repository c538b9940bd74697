/*
 * Click handler for a course: mode 0 opens the course, and any other mode asks for confirmation in
 * an alert dialog whose positive button hands the course to a CourseActionListener with mode 2,
 * while the negative button only dismisses it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyvevel.sync1.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Course course;

    public MainActivityClickListener(MainActivity activity, Course course, int n) {
        this.mode = n;
        this.activity = activity;
        this.course = course;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: activity.openCourse(course); break;
            default:
                // Nothing is deleted here; the dialog only asks first.
                new AlertDialog.Builder(activity).setTitle("\u5220\u9664\u8bfe\u7a0b\uff1f")
                        .setMessage("\u540c\u65f6\u5220\u9664\u8fd9\u95e8\u8bfe\u7684\u6240\u6709\u6392\u8bfe\u3002\u6b64\u64cd\u4f5c\u4e0d\u53ef\u64a4\u9500\u3002")
                        .setNegativeButton("\u53d6\u6d88", null)
                        .setPositiveButton("\u5220\u9664", new CourseActionListener(activity, course, 2))
                        .show();
        }
    }
}
