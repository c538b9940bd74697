// Stand-in for the support library's MediaSessionCompat.QueueItem, written from the one call
// unnamed.ParcelableCreator makes: the Parcel constructor.
package android.support.v4.media.session;

import android.media.MediaDescription;
import android.os.Parcel;

/** A play-queue entry. The parcel holds a framework MediaDescription, then the queue id long. */
public final class MediaSessionCompat$QueueItem {
    /**
     * The real class keeps a MediaDescriptionCompat.
     */
    public final MediaDescription description;
    public final long queueId;

    public MediaSessionCompat$QueueItem(Parcel parcel) {
        this.description = MediaDescription.CREATOR.createFromParcel(parcel);
        this.queueId = parcel.readLong();
    }
}
