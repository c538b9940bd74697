/*
 * Loads the timetable and account id for the app, then runs a callback. Mode 0 reads the stored
 * data, parses it or falls back to defaults on a missing value or any exception, and posts the
 * callback to the main handler. Any other mode only refreshes the account id and runs the callback
 * at once on the current thread.
 */
package unnamed;

import com.cyvevel.sync1.TimetableApp;

public final class TimetableInitTask implements Runnable {
    public final int mode; public final TimetableApp app; public final Runnable callback;
    public TimetableInitTask(TimetableApp app, Runnable callback, int mode) { this.mode = mode; this.app = app; this.callback = callback; }
    @Override public final void run() {
        int type = mode; Runnable callback = this.callback; TimetableApp app = this.app;
        switch (type) {
            case 0: {
                try {
                    String imported = app.dataStore.read();
                    app.timetable = imported == null ? CourseSettings.createDefault(app.getLocalDeviceId()) : CourseSettings.parse(imported, app.getLocalDeviceId());
                    app.updateAccountId();
                } catch (Exception error) { app.timetable = CourseSettings.createDefault(app.getLocalDeviceId()); app.updateAccountId(); }
                app.mainHandler.post(callback);
                return;
            }
            default:
                app.updateAccountId(); callback.run();
        }
    }
}
