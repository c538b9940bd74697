// Stand-in for the support library's RatingCompat, written from the one call
// unnamed.ParcelableCreator makes: the (int, float) constructor.
package android.support.v4.media;

/** A rating: its style and its value. */
public final class RatingCompat {
    public final int ratingStyle;
    public final float ratingValue;

    public RatingCompat(int ratingStyle, float ratingValue) {
        this.ratingStyle = ratingStyle;
        this.ratingValue = ratingValue;
    }
}
