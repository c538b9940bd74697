/*
 * Handles two kinds of async replies, picked by which constructor built it. Built from
 * MainActivity with a session id, its JSON onResult handles a QR import poll: a submitted status
 * imports the phone's configuration, expired or consumed stops, and any other status polls again.
 * Built from AccountActivity with a Holder, its Result onResult handles a send-code reply: it
 * shows where the code went and starts a countdown, or re-enables the button and shows the error.
 * Each onResult casts activity and payload to the types its constructor stored, so calling the
 * other one throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;
import com.cyvevel.sync1.auth.AccountActivity;

import java.io.Serializable;

import org.json.JSONObject;

public final class AuthCallback implements ResultHandler, JsonCallback {
    public final Activity activity;
    public final int requestId;
    public final TextView statusView;
    /**
     * A String session id for the MainActivity constructor, or a Holder for the AccountActivity
     * one; each onResult casts it back to that type.
     */
    public final Serializable payload;

    public AuthCallback(int requestId, TextView statusView, MainActivity activity, String sessionId) {
        this.activity = activity;
        this.requestId = requestId;
        this.statusView = statusView;
        this.payload = sessionId;
    }

    public AuthCallback(int requestId, AccountActivity activity, TextView statusView, Holder holder) {
        this.requestId = requestId;
        this.activity = activity;
        this.statusView = statusView;
        this.payload = holder;
    }

    @Override
    public final void onResult(JSONObject jSONObject, Exception exc) {
        MainActivity mainActivity = (MainActivity) this.activity;
        String str = (String) this.payload;
        int i = this.requestId;
        // Drops replies for a QR request that is no longer the active one, so a late reply can't
        // overwrite the status of a newer code.
        if (mainActivity.isQrActive(i)) {
            TextView textView = this.statusView;
            if (exc == null && jSONObject != null) {
                String optString = jSONObject.optString("status");
                if ("submitted".equals(optString)) {
                    try {
                        CourseSettings data = CourseSettings.parse(jSONObject.optString("content"), mainActivity.app.getLocalDeviceId());
                        data.deviceId = mainActivity.app.getLocalDeviceId();
                        // This reads the account id from the old timetable before the import
                        // replaces it, so the import keeps the current account.
                        data.accountId = mainActivity.app.timetable.accountId;
                        // Keeps the revision parsed from the content when the reply has no
                        // revision field.
                        data.revision = jSONObject.optLong("revision", data.revision);
                        TimetableApp timetableApp = mainActivity.app;
                        timetableApp.timetable = data;
                        // The imported data came from the server, so it starts clean and stamped
                        // as just synced; its JSON is built here and handed to the app executor as
                        // a fixed string.
                        data.dirty = false;
                        data.syncedAt = System.currentTimeMillis();
                        String json = timetableApp.timetable.toJson();
                        timetableApp.executor.execute(new DeferredTask(timetableApp, json, 3));
                        mainActivity.showToast("手机配置已导入");
                        mainActivity.showToday();
                        return;
                    } catch (Exception unused) {
                        textView.setText("配置无法导入，请刷新后重试");
                        return;
                    }
                }
                // Any status other than expired or consumed, including an absent one, counts as
                // still pending and is polled again.
                if (!"expired".equals(optString) && !"consumed".equals(optString)) {
                    mainActivity.scheduleQrRefresh(textView, i, str);
                    return;
                }
                textView.setText("二维码已失效，请刷新");
                return;
            }
            // An exception whose message contains the expiry marker stops polling instead of
            // retrying.
            if (exc != null && exc.getMessage() != null && exc.getMessage().contains("过期")) {
                textView.setText("二维码已过期，请刷新");
                return;
            }
            // Other exceptions, and a null body with no exception, show a reconnecting message and
            // poll again.
            textView.setText("连接中断，正在重试…");
            mainActivity.scheduleQrRefresh(textView, i, str);
        }
    }

    @Override
    public final Object onResult(Object obj) {
        AccountActivity accountActivity = (AccountActivity) this.activity;
        Holder holder = (Holder) this.payload;
        Result outcome = (Result) obj;
        Unit unit = Unit.INSTANCE;
        int generation = accountActivity.generation;
        int requestId = this.requestId;
        // Ignores the reply when a newer request has changed the activity's generation or the
        // activity is closing.
        if (requestId != generation || accountActivity.isFinishing() || accountActivity.isDestroyed()) {
            return unit;
        }
        Object value = outcome.value;
        TextView textView = this.statusView;
        if (!(value instanceof Failure)) {
            OtpResult otpResult = (OtpResult) value;
            textView.setText("验证码已发送至 ".concat(otpResult.maskedEmail));
            // The deadline uses the elapsed-realtime clock, which wall-clock changes don't move;
            // e.g. retryAfterSeconds 60 puts it 60000 ms ahead.
            long elapsedRealtime = SystemClock.elapsedRealtime() + otpResult.retryAfterSeconds * 1000L;
            // run is called directly, so the first countdown tick happens on this thread.
            new CountdownRunnable(requestId, accountActivity, elapsedRealtime, holder).run();
        }
        Throwable error = Result.exceptionOrNull(value);
        // A success value yields no error, so success returns here after the countdown starts.
        if (error == null) {
            return unit;
        }
        View view = holder.view;
        if (view == null) {
            // The send-code button must be stored in the holder before a failed reply arrives;
            // otherwise this reports it as uninitialized.
            AtomicHelper.throwUninitialized("sendCode");
            throw null;
        }
        view.setEnabled(true);
        textView.setText(AccountActivity.describeError(error));
        return unit;
    }
}
