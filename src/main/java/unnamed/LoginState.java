package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LoginState {

    public static volatile boolean ready;
    public static final LoginState INSTANCE = new LoginState();
    public static final ArrayList pending = new ArrayList<>();

    /**
     * Snapshots pending and clears it while holding the lock. The posted task then gets a list
     * that later additions cannot change.
     */
    public final synchronized void flushPending() {
        List list = CollectionUtils.toList(pending);
        pending.clear();
        new Handler(Looper.getMainLooper()).post(new UiTask(1, list));
    }
}
