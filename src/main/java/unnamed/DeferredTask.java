/*
 * Runs one of several deferred UI or storage actions, chosen by kind, after casting target and arg
 * to the types that kind expects. Kind 4 delivers arg to a JsonCallback as a successful
 * JSONObject, and any kind above 4 delivers it as an Exception. If kind and objects don't match,
 * the cast fails with ClassCastException when the task runs.
 */
package unnamed;

import android.os.Bundle;

import com.cyvevel.sync1.CourseEditorActivity;
import com.cyvevel.sync1.TimetableApp;
import com.cyvevel.sync1.auth.AccountActivity;

import org.json.JSONObject;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DeferredTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AccountActivity accountActivity = ((AccountActions) this.target).activity;
                accountActivity.showAccountPage("已安全退出");
                return;
            case 1:
                ((ResultHandler) this.target).onResult(new Result(this.arg));
                return;
            case 2:
                Bundle bundle = (Bundle) this.arg;
                ((CourseEditorActivity) this.target).initEditor(bundle);
                return;
            case 3:
                TimetableApp app = (TimetableApp) this.target;
                String str = (String) this.arg;
                try {
                    app.dataStore.save(str);
                    return;
                } catch (Exception unused) {
                    app.mainHandler.post(new UiTask(2, app));
                    return;
                }
            case 4:
                ((JsonCallback) this.target).onResult((JSONObject) this.arg, null);
                return;
            default:
                ((JsonCallback) this.target).onResult(null, (Exception) this.arg);
                return;
        }
    }
}
