package unnamed;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local side of a RemoteReceiver. It registers itself under DESCRIPTOR, so a binder read back in
 * the same process resolves to this object instead of a BinderWrapper.
 */
public final class ReceiverStub extends Binder implements RemoteReceiver {
    /** The first transaction code, the one a receiver call is sent with. */
    public static final int code = IBinder.FIRST_CALL_TRANSACTION;

    public ReceiverStub() {
        // Without this, queryLocalInterface(DESCRIPTOR) finds nothing and a caller in the same
        // process does not get this object back.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        // The stub serves as its own binder.
        return this;
    }
}
