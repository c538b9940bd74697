/*
 * Counts quick upward swipes on a view and reveals the timetable after two of them, but only while
 * the activation mode is gesture. The swipe state, namely start Y, last swipe time and count,
 * lives on MainActivity. Returning false leaves the touch unconsumed, so the view's own handling
 * still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.cyvevel.sync1.MainActivity;

public final class SwipeGestureListener implements View.OnTouchListener {
    public final MainActivity activity;

    public SwipeGestureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if ("gesture".equals(activity.app.timetable.activationMode)) {
            // ACTION_DOWN records the start Y. ACTION_UP counts the swipe if the finger rose more
            // than 18 dp.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                activity.swipeStartY = motionEvent.getY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && activity.swipeStartY - motionEvent.getY() > activity.dpToPx(18.0f)) {
                // Two upward swipes within 1.4 s trigger the action.
                long currentTimeMillis = System.currentTimeMillis();
                // A gap over 1400 ms restarts the count: swipes at 0 and 1000 ms reveal, but with
                // swipes at 0 and 1500 ms the second counts as the first.
                if (currentTimeMillis - activity.lastSwipeTime > 1400) {
                    activity.swipeCount = 0;
                }
                activity.lastSwipeTime = currentTimeMillis;
                activity.swipeCount++;
                if (activity.swipeCount >= 2) {
                    // The count resets, so a third swipe right after doesn't reveal again.
                    activity.swipeCount = 0;
                    activity.revealTimetable();
                }
            }
        }
        return false;
    }
}
