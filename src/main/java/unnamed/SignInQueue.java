/*
 * Keeps pending items in a static list; flush snapshots and empties the list under the instance
 * lock, then posts the snapshot to the main thread inside a UiTask.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class SignInQueue {

    public static volatile boolean ready;
    public static final SignInQueue INSTANCE = new SignInQueue();
    public static final ArrayList pending = new ArrayList<>();

    public final synchronized void flush() {
        List list = ArrayUtils.toList(pending.toArray());
        pending.clear();
        new Handler(Looper.getMainLooper()).post(new UiTask(1, list));
    }
}
