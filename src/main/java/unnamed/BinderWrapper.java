package unnamed;

import android.os.IBinder;

/**
 * A RemoteReceiver whose binder belongs to another process. Calls go through binder.
 */
public final class BinderWrapper implements RemoteReceiver {
    /**
     * Set by whoever creates the wrapper; asBinder returns it as is, so it is null until set.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
