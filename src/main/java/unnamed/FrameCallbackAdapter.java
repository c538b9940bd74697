/*
 * Lets a Runnable be posted to Choreographer: each frame callback runs it once and ignores the
 * frame time.
 */
package unnamed;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable runnable;

    @Override
    public final void doFrame(long l) {
        this.runnable.run();
    }

    public FrameCallbackAdapter(Runnable runnable) {
        this.runnable = runnable;
    }
}
