// Stand-in for the support library's MediaBrowserCompat.MediaItem, written from the one call
// unnamed.ParcelableCreator makes: the Parcel constructor.
package android.support.v4.media;

import android.media.MediaDescription;
import android.os.Parcel;

/** A media item. The parcel holds the flags int, then a framework MediaDescription. */
public final class MediaBrowserCompat$MediaItem {
    public final int flags;
    /**
     * The real class keeps a MediaDescriptionCompat.
     */
    public final MediaDescription description;

    public MediaBrowserCompat$MediaItem(Parcel parcel) {
        this.flags = parcel.readInt();
        this.description = MediaDescription.CREATOR.createFromParcel(parcel);
    }
}
