/*
 * Holds an attachment as a Parcelable with the same fields and parcel order as Attach, but without
 * a bitmap and with type codes only up to 6. Fields are written and read as int, long, then three
 * strings. Changing one side without the other misreads every field after the change.
 */
package com.quavoto.views;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachL implements Parcelable {

    public static final int TYPE_LOCAL_PHOTO            = 0;
    public static final int TYPE_VK_PHOTO               = 1;
    public static final int TYPE_VK_DOCUMENT            = 2;
    public static final int TYPE_VK_VIDEO               = 3;
    public static final int TYPE_LOCATION               = 4;
    public static final int TYPE_POLL                   = 5;
    public static final int LOCAL_CAPTURE               = 6;

    public int type = -1;
    public long id = 0;
    /**
     * The string fields start as a single space rather than empty, so a freshly built AttachL
     * carries non-empty defaults.
     */
    public String uri = " ";
    public String photo_url = " ";
    public String text = " ";

    public AttachL() {
        super();
    }

    AttachL(Parcel in) {
        type = in.readInt();
        id = in.readLong();
        uri = in.readString();
        photo_url = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeLong(id);
        parcel.writeString(uri);
        parcel.writeString(photo_url);
        parcel.writeString(text);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<AttachL> CREATOR = new Parcelable.Creator<AttachL>() {
        public AttachL createFromParcel(Parcel in) {
            return new AttachL(in);
        }

        public AttachL[] newArray(int size) {
            return new AttachL[size];
        }
    };
}
