/*
 * Runs the action once on the next display frame through the current thread's Choreographer.
 */
package unnamed;

import android.view.Choreographer;

public abstract class FrameCallbacks { public static void postOnFrame(Runnable action) { Choreographer choreographer = Choreographer.getInstance(); choreographer.postFrameCallback(new FrameCallbackAdapter(action)); } }
