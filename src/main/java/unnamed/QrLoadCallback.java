/*
 * Handles the reply to a QR sign-in session request for the main screen. Replies for a QR request
 * that is no longer active are dropped. A reply with success true stores the session id and expiry
 * on the activity, draws mobile_url as a QR code and schedules a refresh. Any other reply shows an
 * error with a hint to refresh and shows the sign-in button only for login-related messages.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;

public final class QrLoadCallback implements JsonCallback {
    public final int qrSize, requestId;
    public final MainActivity activity;
    public final Button signInButton;
    public final TextView statusView;
    public final ImageView qrImageView;
    public QrLoadCallback(MainActivity activity, int requestId, TextView statusView, Button signInButton, ImageView qrImageView, int qrSize) {
        this.activity = activity; this.requestId = requestId; this.statusView = statusView; this.signInButton = signInButton; this.qrImageView = qrImageView; this.qrSize = qrSize;
    }
    @Override
    public final void onResult(JSONObject response, Exception error) {
        MainActivity mainActivity = activity;
        if (!mainActivity.isQrActive(requestId)) return;
        TextView qrStatusView = statusView;
        if (error == null && response != null && response.optBoolean("success")) {
            // expire_at is in seconds and is turned into milliseconds; when it is missing the
            // default is now plus 900 seconds, so 15 minutes ahead.
            String sessionId = response.optString("session_id"); mainActivity.qrSessionId = sessionId; mainActivity.qrExpiresAt = response.optLong("expire_at", System.currentTimeMillis() / 1000 + 900) * 1000; String mobileUrl = response.optString("mobile_url");
            Bitmap qrBitmap;
            try {
                HashMap<QrHintKey, Object> hints = new HashMap<>(); hints.put(QrHintKey.MARGIN, 1);
                BitMatrix matrix = AtomicHelper.encode(mobileUrl, qrSize, qrSize, hints);
                qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565);
                int x = 0, y;
                // Fills the bitmap column by column, painting a black pixel for each set matrix
                // cell and white for the rest.
                while (x < qrSize) { y = 0; while (y < qrSize) { qrBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE); y++; } x++; }
            } catch (Exception ignored) { qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565); }
            qrImageView.setImageBitmap(qrBitmap); qrImageView.setVisibility(View.VISIBLE);
            qrStatusView.setText("等待手机扫码 · 15 分钟有效");
            // The refresh is tied to this requestId and session id, so a later request can
            // supersede it.
            mainActivity.scheduleQrRefresh(qrStatusView, requestId, sessionId);
        } else {
            // Message priority: the exception's message, then the server's message field, then a
            // generic text.
            String message = response == null ? "扫码服务暂不可用" : response.optString("message", "扫码服务返回错误");
            if (error != null && error.getMessage() != null) message = error.getMessage();
            qrStatusView.setText(message + "\n请检查网络后刷新二维码");
            // Shows the sign-in button only when the message mentions login or account.
            boolean loginNeeded = message.contains("登录") || message.contains("账号");
            signInButton.setVisibility(loginNeeded ? View.VISIBLE : View.GONE);
        }
    }
}
