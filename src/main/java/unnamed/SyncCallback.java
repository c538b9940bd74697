/*
 * Handles sync server replies for MainActivity and chains them: a successful kind 0 reply posts a
 * load request whose reply comes back to a kind 1 instance with the same showMessages flag. Both
 * kinds write into activity.app.timetable and queue its JSON for saving on the app executor.
 * Status toasts appear only when showMessages is true.
 */
package unnamed;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import org.json.JSONObject;

/**
 * Kind 0 handles the reply to an upload and then asks the server for newer changes;
 * kind 1 replaces the local timetable with the downloaded one.
 */
public final class SyncCallback implements JsonCallback {
    public final int kind;
    public final MainActivity activity;
    public final boolean showMessages;

    @Override
    public final void onResult(JSONObject data, Exception error) {
        int n = this.kind;
        boolean showMessages = this.showMessages;
        MainActivity activity = this.activity;
        switch (n) {
            case 0: {
                // The success flag falls back to ok, then to false: {"ok":true} passes, but
                // {"success":false,"ok":true} fails.
                if (error == null && data != null && data.optBoolean("success", data.optBoolean("ok", false))) {
                    CourseSettings settings = activity.app.timetable;
                    // The reply's revision replaces the local one; without a revision field the
                    // local value stays.
                    settings.revision = data.optLong("revision", settings.revision);
                    TimetableApp app = activity.app;
                    CourseSettings current = app.timetable;
                    // The dirty flag and sync time are set only when a timetable exists; the save
                    // runs on the app executor.
                    if (current != null) {
                        current.dirty = false;
                        current.syncedAt = System.currentTimeMillis();
                        String json = app.timetable.toJson();
                        app.executor.execute(new DeferredTask(app, json, 3));
                    }
                    SyncClient client = activity.syncClient;
                    // The args alternate key and value, and since_revision is the revision just
                    // stored from this reply.
                    Object[] args = new Object[4];
                    args[0] = "device_id";
                    args[1] = activity.app.getLocalDeviceId();
                    args[2] = "since_revision";
                    long since = activity.app.timetable.revision;
                    SyncCallback next = new SyncCallback(activity, showMessages, 1);
                    args[3] = since;
                    JSONObject request = SyncClient.jsonOf(args);
                    SyncClient.attachCommonFields(request);
                    client.post("sync/load.php", request, next, true);
                } else if (showMessages) {
                    activity.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u4fee\u6539\u5df2\u7559\u5728\u672c\u673a");
                }
                return;
            }
            default: {
                String text;
                // Kind 1 applies data only when the reply succeeds and has_update is true; a
                // successful reply without it falls to the else branch.
                if (error == null && data != null && data.optBoolean("success", data.optBoolean("ok", false))
                        && data.optBoolean("has_update")) {
                    try {
                        // The payload is parsed with the local device id, and the id is set again
                        // after parsing, so the stored timetable carries this device's id.
                        CourseSettings settings = CourseSettings.parse(data.optString("payload"), activity.app.getLocalDeviceId());
                        settings.deviceId = activity.app.getLocalDeviceId();
                        // The reply's revision wins; if it is missing, the revision from the
                        // parsed payload stays.
                        settings.revision = data.optLong("revision", settings.revision);
                        TimetableApp app = activity.app;
                        // The parsed settings replace the app timetable only after parsing succeeds;
                        // a parse failure keeps the old one.
                        app.timetable = settings;
                        settings.dirty = false;
                        settings.syncedAt = System.currentTimeMillis();
                        String json = app.timetable.toJson();
                        app.executor.execute(new DeferredTask(app, json, 3));
                        // Only the today page is redrawn here.
                        if ("today".equals(activity.currentPage)) {
                            activity.showToday();
                        }
                        return;
                    }
                    catch (Exception exception) {
                        if (!showMessages) {
                            return;
                        }
                        text = "\u4e91\u7aef\u8bfe\u8868\u65e0\u6cd5\u5408\u5e76";
                    }
                } else {
                    if (!showMessages) {
                        return;
                    }
                    // A successful reply without an update is in sync; a failed request says so.
                    text = error == null && data != null && data.optBoolean("success", data.optBoolean("ok", false))
                            ? "\u540c\u6b65\u5b8c\u6210" : "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u4fee\u6539\u5df2\u7559\u5728\u672c\u673a";
                }
                activity.showToast(text);
                return;
            }
        }
    }

    public SyncCallback(MainActivity activity, boolean showMessages, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.showMessages = showMessages;
    }
}
