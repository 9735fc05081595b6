/*
 * Rebuilds User objects from a Parcel: createFromParcel passes the parcel to User's Parcel
 * constructor, and newArray allocates a User array of the requested size.
 */
package com.quavoto.inhaler.LastfmApi;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
    public User createUser(Parcel parcel) {
		return new User(parcel);
	}

    public User[] newUserArray(int size) {
		return new User[size];
	}

    @Override
    public Object createFromParcel(Parcel parcel) {
		return createUser(parcel);
	}

    @Override
    public Object[] newArray(int size) {
		return newUserArray(size);
	}
}
