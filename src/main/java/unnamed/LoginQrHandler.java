/*
 * Shows the device-login QR code once the device-code request finishes, then starts polling for
 * the phone's confirmation. A result counts only if its requestId still equals the activity's
 * generation and the activity is alive, so replies from superseded requests or a closing screen
 * are ignored. On success the verification URL is drawn as a QR bitmap, and the ticket and poll
 * interval go back to the activity. On failure the status line shows the described error.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.Collections;
import java.util.Map;

public final class LoginQrHandler implements ResultHandler {
    public final AccountActivity activity;
    public final ImageView qrView;
    public final int qrSize, requestId;
    public final TextView statusView;
    public LoginQrHandler(int requestId, AccountActivity activity, ImageView qrView, int qrSize, TextView statusView) {
        this.requestId = requestId; this.activity = activity; this.qrView = qrView; this.qrSize = qrSize; this.statusView = statusView;
    }
    @Override
    public final Object onResult(Object result) {
        Result apiResult = (Result) result;
        // A newer request bumps generation, which turns this older reply into a no-op.
        if (requestId == activity.generation && !activity.isFinishing() && !activity.isDestroyed()) {
            Object value = apiResult.value;
            TextView qrStatusView = statusView;
            if (!(value instanceof Failure)) {
                AccountActivity qrActivity = activity;
                DeviceCode deviceCode = (DeviceCode) value;
                String url = deviceCode.verificationUrl;
                Map<QrHintKey, Object> hints = Collections.singletonMap(QrHintKey.MARGIN, 1);
                BitMatrix matrix = AtomicHelper.encode(url, qrSize, qrSize, hints);
                Bitmap qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
                int y = 0, x = 0;
                // Each matrix cell becomes one pixel, black for set cells and white otherwise, so
                // the bitmap matches qrSize exactly.
                while (y < qrSize) { x = 0; while (x < qrSize) { qrBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE); x++; } y++; }
                ImageView imageView = qrView;
                imageView.setImageBitmap(qrBitmap); imageView.setVisibility(View.VISIBLE);
                qrStatusView.setText("手机确认后会自动登录（" + deviceCode.expiresIn + " 秒有效）");
                // The ticket must be stored and polling set before schedulePoll, which receives
                // the same requestId so stale polls can be told apart.
                qrActivity.pendingTicket = deviceCode.ticket; qrActivity.polling = true; qrActivity.schedulePoll(deviceCode.interval, requestId);
            }
            // exceptionOrNull returns null for a success value, so the text is replaced only on
            // failure.
            Throwable error = Result.exceptionOrNull(value);
            if (error != null) qrStatusView.setText(AccountActivity.describeError(error));
        }
        return Unit.INSTANCE;
    }
}
