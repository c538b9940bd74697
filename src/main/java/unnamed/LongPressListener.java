/*
 * Reveals the timetable on a long press only when the activation mode is long_press, and returns
 * true in every case, so the long press is consumed.
 */
package unnamed;

import android.view.View;

import com.cyvevel.sync1.MainActivity;

public final class LongPressListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public LongPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if ("long_press".equals(activity.app.timetable.activationMode)) {
            activity.revealTimetable();
        }
        return true;
    }
}
