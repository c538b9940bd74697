package unnamed;

import android.view.View;

import com.cyvevel.sync1.MainActivity;

/**
 * Consumes every long click. It only acts when the long_press gesture is selected.
 */
public final class LongPressListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public LongPressListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        MainActivity mainActivity = this.activity;
        if ("long_press".equals(mainActivity.app.session.activationMode)) {
            mainActivity.resetPageIfUnknown();
        }
        return true;
    }
}
