/*
 * Sends one poll for a QR import session. While MainActivity still has requestId's QR active, it
 * posts the session id plus common fields to the poll endpoint, and the AuthCallback built here
 * handles the reply and schedules any further poll. A task whose QR is no longer active does
 * nothing.
 */
package unnamed;

import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

import org.json.JSONObject;

public final class PollTask implements Runnable {
    public final TextView statusView;
    public final MainActivity activity;
    public final int requestId;
    public final String sessionId;

    public PollTask(int requestId, TextView statusView, MainActivity activity, String sessionId) {
        this.activity = activity;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        if (activity.isQrActive(requestId)) {
            // The body is built and the common fields attached before posting, so each poll
            // request carries both.
            JSONObject body = SyncClient.jsonOf("session_id", sessionId);
            SyncClient.attachCommonFields(body);
            activity.syncClient.post("input/poll.php", body, new AuthCallback(requestId, statusView, activity, sessionId), true);
        }
    }
}
