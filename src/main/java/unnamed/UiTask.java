/*
 * Runs one small job chosen by kind, casting target to the type that job needs. Kind 0 returns the
 * callback's activity to its account page with a status message, kind 1 runs each Runnable in a
 * list in order, and kind 2 shows a long toast on the app context.
 */
package unnamed;

import android.widget.Toast;

import com.cyvevel.sync1.TimetableApp;
import com.cyvevel.sync1.auth.AccountActivity;

import java.util.Iterator;
import java.util.List;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AccountActions callback = (AccountActions) this.target;
                AccountActivity accountActivity = callback.activity;
                accountActivity.showAccountPage("\u5df2\u5b89\u5168\u9000\u51fa");
                return;
            }
            case 1: {
                Iterator iterator = ((List) this.target).iterator();
                while (iterator.hasNext()) {
                    ((Runnable) iterator.next()).run();
                }
                return;
            }
            case 2: {
                TimetableApp timetableApp = (TimetableApp) this.target;
                Toast.makeText(timetableApp, "本地保存失败，仍保留当前页面内容", Toast.LENGTH_LONG).show();
                return;
            }
        }
        ((JsonCallback) this.target).onResult(null, new IllegalStateException("\u767b\u5f55\u72b6\u6001\u5df2\u5931\u6548"));
    }

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
