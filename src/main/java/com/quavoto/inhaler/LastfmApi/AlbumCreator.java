/*
 * Rebuilds Album objects from a Parcel: createFromParcel passes the parcel to Album's Parcel
 * constructor, and newArray allocates an Album array of the requested size.
 */
package com.quavoto.inhaler.LastfmApi;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator  {

    public Album createAlbum(Parcel parcel) {
		return new Album(parcel);
	}

    public Album[] newAlbumArray(int size) {
		return new Album[size];
	}

    @Override
    public Object createFromParcel(Parcel parcel) {
		return createAlbum(parcel);
	}

    @Override
    public Object[] newArray(int size) {
		return newAlbumArray(size);
	}
}
