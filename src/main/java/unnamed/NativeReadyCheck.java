/*
 * Returns NativeProtection.isNativeReady() as the task's result, boxed as an Object.
 */
package unnamed;

import com.cyvevel.sync1.auth.NativeProtection;

/**
 * The lazy initializer behind NativeProtection.NATIVE_GUARD.
 */
public final class NativeReadyCheck implements Task {
    @Override
    public final Object call() {
        return NativeProtection.isNativeReady();
    }
}
