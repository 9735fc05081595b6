/*
 * Rebuilds Artist objects from a Parcel: createFromParcel passes the parcel to Artist's Parcel
 * constructor, and newArray allocates an Artist array of the requested size.
 */
package com.quavoto.inhaler.LastfmApi;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistCreator implements Parcelable.Creator {
    public Artist createArtist(Parcel parcel) {
		return new Artist(parcel);
	}

    public Artist[] newArtistArray(int size) {
		return new Artist[size];
	}

    @Override
    public Object createFromParcel(Parcel parcel) {
		return createArtist(parcel);
	}

    @Override
    public Object[] newArray(int size) {
		return newArtistArray(size);
	}
}
