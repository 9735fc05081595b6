/*
 * Parcelable creator for BucketItem. The raw interface methods delegate to typed helpers, which
 * rebuild an item from a parcel or allocate an empty array of the requested length.
 */
package com.quavoto.inhaler;

import android.os.Parcel;
import android.os.Parcelable;

final class BucketItemCreator implements Parcelable.Creator {

    public BucketItem createItem(Parcel parcel)
    {
        return new BucketItem(parcel);
    }

    public BucketItem[] newItemArray(int i)
    {
        return new BucketItem[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createItem(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newItemArray(i);
    }
}
