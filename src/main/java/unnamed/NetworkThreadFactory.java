/*
 * Creates named daemon threads, so these threads don't keep the process alive on exit.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NetworkThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "oww-auth-network");
        thread.setDaemon(true);
        return thread;
    }
}
