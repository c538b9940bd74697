// Stand-in for the support library's PlaybackStateCompat, written from the one call
// unnamed.ParcelableCreator makes: the Parcel constructor.
package android.support.v4.media.session;

import android.os.Parcel;

/** A playback state. The parcel holds the state int, then the position long in milliseconds. */
public final class PlaybackStateCompat {
    public final int state;
    public final long position;

    /**
     * The real class reads more fields.
     */
    public PlaybackStateCompat(Parcel parcel) {
        this.state = parcel.readInt();
        this.position = parcel.readLong();
    }
}
