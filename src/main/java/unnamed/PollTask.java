package unnamed;

import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

import org.json.JSONObject;

/**
 * Sends one poll for a QR session to input/poll.php and passes the reply to AuthCallback.
 */
public final class PollTask implements Runnable {
    public final TextView statusView;
    public final MainActivity activity;
    public final int requestId;
    public final String sessionId;

    public PollTask(int i, TextView textView, MainActivity mainActivity, String str) {
        this.activity = mainActivity;
        this.requestId = i;
        this.sessionId = str;
        this.statusView = textView;
    }

    @Override
    public final void run() {
        String[] strArr = MainActivity.appKeys;
        MainActivity mainActivity = this.activity;
        int i = this.requestId;
        // Skipped when the request id is no longer active, so a stale task sends nothing.
        if (mainActivity.isQrActive(i)) {
            ApiClient2 apiClient2 = mainActivity.syncClient;
            String str = this.sessionId;
            AuthCallback authCallback = new AuthCallback(i, this.statusView, mainActivity, str);
            apiClient2.getClass();
            JSONObject body = ApiClient2.jsonOf("session_id", str);
            ApiClient2.attachCommonFields(body);
            apiClient2.post("input/poll.php", body, authCallback, true);
        }
    }
}
