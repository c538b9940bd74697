/*
 * Interprets one login QR status reply for AccountActivity, dropping it unless the activity is
 * still polling and requestId equals its generation. A terminal status stops polling and shows an
 * invalid-QR message; authenticated stops polling and finishes the activity when a session came
 * back; any other status schedules the next poll with the server's interval capped at 8. A failed
 * request schedules a retry using generation, capped at 8, as the interval.
 */
package unnamed;

import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

public final class LoginStatusCallback implements ResultHandler {
    public final AccountActivity activity;
    public final int requestId;
    public final int generation;

    public LoginStatusCallback(AccountActivity accountActivity, int i, int i2) {
        this.activity = accountActivity;
        this.requestId = i;
        this.generation = i2;
    }

    @Override
    public final Object onResult(Object obj) {
        Result outcome = (Result) obj;
        Unit unit = Unit.INSTANCE;
        AccountActivity accountActivity = this.activity;
        if (accountActivity.polling) {
            int current = accountActivity.generation;
            int requestId = this.requestId;
            if (requestId == current) {
                Object value = outcome.value;
                statusBlock:
                {
                    if (!(value instanceof Failure)) {
                        ApiStatus apiStatus = (ApiStatus) value;
                        // A status not listed here, such as a pending one, falls to default and
                        // keeps polling.
                        switch (apiStatus.status) {
                            case "expired":
                            case "failed":
                            case "consumed":
                            case "cancelled":
                                break;
                            case "authenticated": {
                                // Polling stops before the session check, so a reply without a
                                // session leaves the screen waiting for a manual refresh.
                                accountActivity.polling = false;
                                if (apiStatus.session != null) {
                                    accountActivity.finish();
                                    break statusBlock;
                                }
                                TextView textView = accountActivity.qrStatus;
                                if (textView != null) {
                                    textView.setText("未返回有效登录会话，请刷新重试");
                                }
                                break statusBlock;
                            }
                            default:
                                // The server's interval is capped; e.g. 3 stays 3 and 30 becomes
                                // 8.
                                accountActivity.schedulePoll(Numbers.coerceAtMost(apiStatus.pollIntervalSeconds, 8), requestId);
                                break statusBlock;
                        }
                        // Terminal states stop polling.
                        accountActivity.polling = false;
                        TextView qrStatus = accountActivity.qrStatus;
                        if (qrStatus != null) {
                            qrStatus.setText("二维码已失效，请刷新");
                        }
                    }
                }
                // Only a failed request gives a non-null error; polling is checked again because a
                // handled status may have turned it off.
                if (Result.exceptionOrNull(value) != null && accountActivity.polling) {
                    accountActivity.schedulePoll(Numbers.coerceAtMost(this.generation, 8), requestId);
                }
            }
        }
        return unit;
    }
}
