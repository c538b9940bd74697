/*
 * Runs as a three-step chain selected by kind: kind 0 schedules kind 1 on the main looper, kind 1
 * hands kind 2 to a one-thread executor, and kind 2 writes the profile. Each step builds a new
 * StartupTask with the same context.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Writes the app profile on a background thread after a short randomized delay. */
public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Handler handler;
                // From API 28 the handler comes from AsyncHandlers.createAsync; older versions use
                // a plain Handler on the main looper.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.createAsync(Looper.getMainLooper());
                } else {
                    Looper looper = Looper.getMainLooper();
                    handler = new Handler(looper);
                }
                Random random = new Random();
                int n = 1000;
                n = Math.max(n, 1);
                // nextInt(1000) gives 0 to 999, so the delay is 5000 to 5999 ms; for example, 237
                // gives 5237 ms.
                n = random.nextInt(n);
                handler.postDelayed(new StartupTask(this.context, 1), (long) (n + 5000));
                return;
            }
            case 1: {
                Context context = this.context;
                LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // With no core threads and a zero keep-alive, the single worker thread ends once
                // the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, timeUnit, linkedBlockingQueue).execute(new StartupTask(context, 2));
                return;
            }
            default: {
                Context context = this.context;
                Numbers.writeProfile(context, new DirectExecutor(), Numbers.DEFAULT_DIAGNOSTICS, false);
                return;
            }
        }
    }

    public StartupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * The initializer argument is not used; this constructor always starts the chain at kind 0.
     */
    public StartupTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.kind = 0;
        this.context = context;
    }
}
