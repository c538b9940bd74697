/*
 * One Parcelable.Creator serving several parcelable types, picked by the type code given at
 * construction: codes 0 to 8 build media items, descriptions, metadata, queue items, session
 * tokens, versioned parcels, volume info, playback states and ratings, and any other code builds a
 * ParcelableReceiver around a binder. createFromParcel and newArray share the same code table, so
 * a new type needs a case in both. For descriptions it reads the platform MediaDescription first
 * and converts it to the compat form, taking the media URI from the extras when it was carried
 * there.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Picks both the object built and the array type; codes outside 0 to 8 fall to the receiver
     * case.
     */
    public final int type;

    public ParcelableCreator(int i) {
        this.type = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = this.type;
        // Stays null when the extras turn out to hold nothing but the carried URI and its marker,
        // so the description gets no extras.
        Object obj = null;
        switch (i) {
            case 0:
                return new MediaBrowserCompat$MediaItem(parcel);
            case 1:
                // A null description read from the parcel makes this return null.
                Object created = MediaDescription.CREATOR.createFromParcel(parcel);
                if (created != null) {
                    MediaDescription mediaDescription = (MediaDescription) created;
                    String mediaId = MediaDescriptionReader.getMediaId(mediaDescription);
                    CharSequence title = MediaDescriptionReader.getTitle(mediaDescription);
                    CharSequence subtitle = MediaDescriptionReader.getSubtitle(mediaDescription);
                    CharSequence description = MediaDescriptionReader.getDescription(mediaDescription);
                    Bitmap iconBitmap = MediaDescriptionReader.getIconBitmap(mediaDescription);
                    Uri iconUri = MediaDescriptionReader.getIconUri(mediaDescription);
                    Bundle extras = MediaDescriptionReader.getExtras(mediaDescription);
                    if (extras != null) {
                        extras = Numbers.prepareBundle(extras);
                    }
                    // A media URI carried in the extras under this key takes priority over the
                    // description's own URI.
                    Uri uri = extras != null ? (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI") : null;
                    if (uri != null) {
                        // A bundle of exactly the URI and the null-bundle flag existed only to
                        // carry the URI and is dropped; otherwise both keys are removed and the
                        // rest kept, e.g. {URI, "k"} becomes {"k"}.
                        if (!extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") || extras.size() != 2) {
                            extras.remove("android.support.v4.media.description.MEDIA_URI");
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                            obj = extras;
                        }
                    } else {
                        obj = extras;
                    }
                    // Falls back to the MediaDescription's own media URI when the extras held
                    // none.
                    MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat(mediaId, title, subtitle, description, iconBitmap, iconUri, (Bundle) obj, uri != null ? uri : MediaDescriptionUtil.getMediaUri(mediaDescription));
                    mediaDescriptionCompat.i = mediaDescription;
                    return mediaDescriptionCompat;
                }
                return null;
            case 2:
                return new MediaMetadataCompat(parcel);
            case 3:
                return new MediaSessionCompat$QueueItem(parcel);
            case 4:
                // The token wraps the next parcelable in the parcel, read with the default class
                // loader.
                return new MediaSessionCompat$Token(parcel.readParcelable(null));
            case 5:
                return new ParcelImpl(parcel);
            case 6:
                ParcelableVolumeInfo parcelableVolumeInfo = new ParcelableVolumeInfo();
                // Five ints are read in this fixed order, which has to match the order they were
                // written in.
                parcelableVolumeInfo.a = parcel.readInt();
                parcelableVolumeInfo.c = parcel.readInt();
                parcelableVolumeInfo.d = parcel.readInt();
                parcelableVolumeInfo.e = parcel.readInt();
                parcelableVolumeInfo.b = parcel.readInt();
                return parcelableVolumeInfo;
            case 7:
                return new PlaybackStateCompat(parcel);
            case 8:
                // A rating is read as an int followed by a float.
                return new RatingCompat(parcel.readInt(), parcel.readFloat());
            default:
                ParcelableReceiver receiver = new ParcelableReceiver();
                IBinder readStrongBinder = parcel.readStrongBinder();
                int code = ReceiverStub.code;
                RemoteReceiver remote = null;
                // A null binder leaves remote null on the receiver.
                if (readStrongBinder != null) {
                    // A binder from this process yields its local RemoteReceiver directly; any
                    // other binder is wrapped in a BinderWrapper.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface(RemoteReceiver.DESCRIPTOR);
                    if (queryLocalInterface != null && (queryLocalInterface instanceof RemoteReceiver)) {
                        remote = (RemoteReceiver) queryLocalInterface;
                    } else {
                        BinderWrapper binderWrapper = new BinderWrapper();
                        remote = binderWrapper;
                        binderWrapper.binder = readStrongBinder;
                    }
                }
                receiver.remote = remote;
                return receiver;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new MediaBrowserCompat$MediaItem[i];
            case 1:
                return new MediaDescriptionCompat[i];
            case 2:
                return new MediaMetadataCompat[i];
            case 3:
                return new MediaSessionCompat$QueueItem[i];
            case 4:
                return new MediaSessionCompat$Token[i];
            case 5:
                return new ParcelImpl[i];
            case 6:
                return new ParcelableVolumeInfo[i];
            case 7:
                return new PlaybackStateCompat[i];
            case 8:
                return new RatingCompat[i];
            default:
                return new ParcelableReceiver[i];
        }
    }
}
