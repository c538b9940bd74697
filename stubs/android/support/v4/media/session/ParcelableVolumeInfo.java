// Stand-in for the support library's ParcelableVolumeInfo, written from unnamed.ParcelableCreator:
// the no-argument constructor and the five int fields it fills.
package android.support.v4.media.session;

/** Five volume values. ParcelableCreator reads them from a parcel in the order a, c, d, e, b. */
public final class ParcelableVolumeInfo {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
