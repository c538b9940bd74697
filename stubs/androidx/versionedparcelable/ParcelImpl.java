// Stand-in for androidx.versionedparcelable.ParcelImpl, written from the one call
// unnamed.ParcelableCreator makes: the Parcel constructor.
package androidx.versionedparcelable;

import android.os.Parcel;

/** A versioned parcelable in transit. The parcel holds its payload as one byte array. */
public final class ParcelImpl {
    public final byte[] data;

    /**
     * The real one builds a VersionedParcelable.
     */
    public ParcelImpl(Parcel parcel) {
        this.data = parcel.createByteArray();
    }
}
