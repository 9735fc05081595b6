/*
 * Rebuilds AttachL objects from a Parcel through AttachL's Parcel constructor and makes typed
 * AttachL arrays; the untyped Creator methods just forward to these two.
 */
package com.quavoto.views;

import android.os.Parcel;
import android.os.Parcelable;

final class AttachCreator implements Parcelable.Creator {
    public AttachL createAttach(Parcel parcel) {
        return new AttachL(parcel);
    }

    public AttachL[] newAttachArray(int size) {
        return new AttachL[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createAttach(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newAttachArray(size);
    }
}
