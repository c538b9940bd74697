/*
 * Shows the whole seconds left on the send-code button and posts itself again on the activity's
 * handler a second later, until time runs out. A run stops the chain if its requestId no longer
 * matches the page generation or the activity is going away.
 */
package unnamed;

import android.os.SystemClock;
import android.widget.Button;

import com.cyvevel.sync1.auth.AccountActivity;

/**
 * Counts the send-code button down to the deadline (elapsedRealtime ms) once a second, then
 * enables it again. A newer page generation stops it.
 */
public final class CountdownRunnable implements Runnable {
    public final int requestId;
    public final AccountActivity activity;
    public final long deadline;
    public final Holder holder;

    public CountdownRunnable(int requestId, AccountActivity activity, long deadline, Holder holder) {
        this.requestId = requestId;
        this.activity = activity;
        this.deadline = deadline;
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (requestId != activity.generation || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Button button = (Button) holder.view;
        // Rounds up so a part second still shows: 1500 ms left gives (1500+999)/1000 = 2, 1 ms
        // gives 1, and 0 or less turns the button back on.
        long seconds = (deadline - SystemClock.elapsedRealtime() + 999) / 1000;
        if (seconds <= 0) {
            button.setEnabled(true);
            button.setText("发送邮箱验证码");
            return;
        }
        button.setEnabled(false);
        button.setText(seconds + " 秒后可重新发送");
        activity.handler.postDelayed(this, 1000L);
    }
}
