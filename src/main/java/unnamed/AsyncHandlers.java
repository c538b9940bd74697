/*
 * Wraps Handler.createAsync so callers get a main-thread-independent asynchronous handler for any
 * looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncHandlers { public static Handler createAsync(Looper looper) { return Handler.createAsync(looper); } }
