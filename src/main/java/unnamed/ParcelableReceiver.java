package unnamed;

/**
 * A receiver read from a Parcel. remote is null when the parcel carried no binder.
 */
public final class ParcelableReceiver {
    /**
     * Null when the parcel carried no binder, so check it before calling through it.
     */
    public RemoteReceiver remote;
}
