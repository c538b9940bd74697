package unnamed;

import android.os.IInterface;

/**
 * Binder interface of a receiver that travels in a Parcel. DESCRIPTOR names it for
 * queryLocalInterface.
 */
public interface RemoteReceiver extends IInterface {
    /**
     * ReceiverStub registers itself under this exact name, so both sides must use the same string.
     */
    String DESCRIPTOR = "unnamed.RemoteReceiver";
}
