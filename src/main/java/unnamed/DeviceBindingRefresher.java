package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

import org.json.JSONObject;

/** Requests a remote input session for the QR view, or asks the user to log in when there is no session. */
public final class DeviceBindingRefresher implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final TextView statusView;
    public final Button signInButton;
    public final ImageView qrImage;
    public final int qrSize;

    public DeviceBindingRefresher(MainActivity activity, int requestId, TextView statusView, Button signInButton, ImageView qrImage, int qrSize) {
        this.activity = activity;
        this.requestId = requestId;
        this.statusView = statusView;
        this.signInButton = signInButton;
        this.qrImage = qrImage;
        this.qrSize = qrSize;
    }

    @Override
    public final void run() {
        // A run for a request that is no longer the active QR view does nothing.
        if (!activity.isQrActive(requestId)) {
            return;
        }
        AuthSession owwAuthSession = activity.app.authRepository.sessionStore.currentSession();
        // Without a session, it shows the login hint and makes the sign-in button visible.
        if (owwAuthSession == null) {
            statusView.setText("\u767b\u5f55\u540e\u5373\u53ef\u626b\u7801\u5bfc\u5165\u8bfe\u8868\u4e0e\u8bbe\u7f6e");
            signInButton.setVisibility(View.VISIBLE);
            return;
        }
        SyncClient owwSyncClient = activity.syncClient;
        String deviceId = activity.app.getLocalDeviceId();
        // The current data is sent as JSON so the remote editor starts from what is already
        // stored.
        String initialData = activity.app.timetable.toJson();
        QrLoadCallback callback = new QrLoadCallback(activity, requestId, statusView, signInButton, this.qrImage, this.qrSize);
        JSONObject body = SyncClient.jsonOf(new Object[]{"device_id", deviceId, "mode", "all", "prompt_title", "\u7ba1\u7406\u5c0f\u70e4\u9c7c\u8bfe\u7a0b\u8868", "prompt_hint", "\u5728\u624b\u673a\u7aef\u7f16\u8f91\u8bfe\u7a0b\u3001\u8282\u6b21\u3001\u5468\u6b21\u548c\u4f2a\u88c5\u8bbe\u7f6e\uff0c\u63d0\u4ea4\u540e\u624b\u8868\u81ea\u52a8\u5408\u5e76\u3002", "initial_data", initialData});
        SyncClient.attachCommonFields(body);
        // The callback holds the views so the result can be shown in the same QR view.
        owwSyncClient.post("input/create.php", body, callback, true);
    }
}
