// Stand-in for the support library's MediaSessionCompat.Token, written from the one call
// unnamed.ParcelableCreator makes: the constructor taking the token read from the parcel.
package android.support.v4.media.session;

import android.os.Parcelable;

/** A media session token: wraps the framework token, which may be null. */
public final class MediaSessionCompat$Token {
    public final Parcelable inner;

    public MediaSessionCompat$Token(Parcelable inner) {
        this.inner = inner;
    }
}
