package unnamed;

import android.os.Build;

import com.cyvevel.sync1.TimetableApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync and phone-import API. Requests run on a worker thread and answer on the main thread.
 */
public final class SyncClient {
    public final TimetableApp app;
    /**
     * A single thread, so requests run one at a time in the order they were posted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NetworkThreadFactory());

    public SyncClient(TimetableApp app) {
        this.app = app;
    }

    /**
     * Posts body to path and hands the reply or error to callback. With auth, a valid session is
     * fetched first (refreshed if needed) and its access token added; without one the callback
     * gets "登录状态已失效".
     */
    public final void post(String path, JSONObject body, JsonCallback callback, boolean auth) {
        executor.execute(() -> {
            if (auth) {
                try {
                    // Blocks this worker until a valid session is at hand. Any failure, including
                    // having no session, ends the request here.
                    AuthSession session = (AuthSession) new TokenTask(app.authRepository, 0).call();
                    // This changes the caller's body, so reusing that body for another call
                    // carries the token along with it.
                    body.put("access_token", session.accessToken);
                } catch (Exception e) {
                    // The request is never sent. Only the lost-session message reaches the
                    // callback, on the main thread.
                    app.mainHandler.post(new UiTask(3, callback));
                    return;
                }
            }
            try {
                // Kind 4 delivers the reply and kind 5 the exception, and both run on the main
                // thread.
                app.mainHandler.post(new DeferredTask(callback, ApiClient.post(app, path, body), 4));
            } catch (Exception e) {
                app.mainHandler.post(new DeferredTask(callback, e, 5));
            }
        });
    }

    /** A JSON object from alternating keys and values. */
    public static JSONObject jsonOf(Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            // A trailing key with no value is skipped, for example ("a", 1, "b") gives {"a":1}.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // A key that is not a String fails with ClassCastException.
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds the fields every sync request carries. */
    public static void attachCommonFields(JSONObject body) {
        try {
            // Overwrites these keys if body already has them. client_time is in seconds, so
            // 1700000000123 ms becomes 1700000000.
            body.put("app_id", "com.example.timetable").put("platform", "android").put("os_version", Build.VERSION.SDK_INT)
                    .put("client_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
