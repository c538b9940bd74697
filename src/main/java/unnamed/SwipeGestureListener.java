package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.cyvevel.sync1.MainActivity;

/**
 * Only active in gesture mode. Returns false so the view still receives the event.
 */
public final class SwipeGestureListener implements View.OnTouchListener {
    public final MainActivity activity;

    public SwipeGestureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        MainActivity mainActivity = this.activity;
        if ("gesture".equals(mainActivity.app.session.activationMode)) {
            // Action 0 is ACTION_DOWN and records the start Y in textScale. Action 1 is ACTION_UP
            // and counts the swipe if the finger rose more than 18 dp.
            if (motionEvent.getAction() == 0) {
                mainActivity.textScale = motionEvent.getY();
            } else if (motionEvent.getAction() == 1 && mainActivity.textScale - motionEvent.getY() > mainActivity.dpToPx(18.0f)) {
                // Two upward swipes within 1.4 s trigger the action.
                long currentTimeMillis = System.currentTimeMillis();
                // Measured from the previous counted swipe using wall-clock time.
                if (currentTimeMillis - mainActivity.endTime > 1400) {
                    mainActivity.retryCount = 0;
                }
                mainActivity.endTime = currentTimeMillis;
                int i = mainActivity.retryCount + 1;
                mainActivity.retryCount = i;
                if (i >= 2) {
                    mainActivity.retryCount = 0;
                    mainActivity.resetPageIfUnknown();
                }
            }
        }
        return false;
    }
}
