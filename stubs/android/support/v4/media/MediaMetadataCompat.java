// Stand-in for the support library's MediaMetadataCompat, written from the one call
// unnamed.ParcelableCreator makes: the Parcel constructor.
package android.support.v4.media;

import android.os.Bundle;
import android.os.Parcel;

/** Media metadata. The parcel holds one Bundle of it. */
public final class MediaMetadataCompat {
    public final Bundle bundle;

    public MediaMetadataCompat(Parcel parcel) {
        this.bundle = parcel.readBundle(MediaMetadataCompat.class.getClassLoader());
    }
}
