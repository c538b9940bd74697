/*
 * Gates a native library behind a self-test. isNativeReady loads the library and runs two version
 * comparisons. NATIVE_GUARD wraps that check in SafeLazy, and unsealReleaseSeed consults it before
 * passing a 32-byte masked seed to native code, reporting problems as ReleaseSealException.
 */
package com.cyvevel.sync1.auth;

import android.util.Log;

import unnamed.Failure;
import unnamed.NativeReadyCheck;
import unnamed.ReleaseSealException;
import unnamed.SafeLazy;

public abstract class NativeProtection {
    public static final SafeLazy NATIVE_GUARD = new SafeLazy(new NativeReadyCheck());

    public static boolean isNativeReady() {
        Object r;
        try {
            System.loadLibrary("syncguard");
            // Ready only if both results have the expected sign: 1.2.3 against 1.2.4 gives -1, and
            // 2 against 1 gives 1.
            r = nativeCompareVersions(new int[] { 1, 2, 3 }, new int[] { 1, 2, 4 }) == -1 && nativeCompareVersions(new int[] { 2 }, new int[] { 1 }) == 1;
        } catch (Throwable e) { r = new Failure(e); }
        // Any throwable, such as a library that fails to load, becomes a Failure and so reports
        // not ready.
        final boolean ready = (Boolean) (r instanceof Failure ? Boolean.FALSE : r);
        Log.w("SyncProtection", ready ? "native protection ready" : "native protection unavailable");
        return ready;
    }

    public static byte[] unsealReleaseSeed(byte[] maskedSeed) throws ReleaseSealException {
        // Inputs that are not exactly 32 bytes are rejected before any native call.
        if (!(boolean) NATIVE_GUARD.getValue() || maskedSeed.length != 32) throw new ReleaseSealException("native release seal unavailable", null);
        try {
            // Linkage errors from the native call are reported as the seal being unavailable.
            final byte[] seed = nativeUnmaskSealSeed(maskedSeed);
            if (seed.length != 32) throw new ReleaseSealException("invalid native release seal", null);
            return seed;
        } catch (Exception e) { throw new ReleaseSealException("native release seal verification failed", e); }
        catch (LinkageError e) { throw new ReleaseSealException("native release seal unavailable", e); }
    }

    private static final native int nativeCompareVersions(int[] p0, int[] p1);

    private static final native byte[] nativeUnmaskSealSeed(byte[] p0);
}
