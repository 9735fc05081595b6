/*
 * Describes one attachment as a Parcelable value made of a type code from the constants below, an
 * id, a URI, a photo URL and text. writeToParcel and the private Parcel constructor must handle
 * the fields in the same order (int, long, then three strings) so that CREATOR can rebuild the
 * object.
 */
package com.quavoto.views;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Attach implements Parcelable {

    public static final int TYPE_LOCAL_PHOTO            = 0;
    public static final int TYPE_VK_PHOTO               = 1;
    public static final int TYPE_VK_DOCUMENT            = 2;
    public static final int TYPE_VK_VIDEO               = 3;
    public static final int TYPE_LOCATION               = 4;
    public static final int TYPE_POLL                   = 5;
    public static final int LOCAL_CAPTURE               = 6;
    public static final int TYPE_VK_AUDIO               = 7;
    public static final int TYPE_LINK                   = 8;

    /**
     * -1 marks an attachment whose type has not been set; the defined codes run from 0 to 8.
     */
    public int type = -1;
    public long id = 0;
    public String uri = "";
    /**
     * The bitmap is not written to the parcel, so an Attach rebuilt through CREATOR has it null.
     */
    public Bitmap bitmap;
    public String photo_url = "";
    public String text = "";

    public Attach() {
        super();
    }

    private Attach(Parcel in) {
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
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Attach> CREATOR = new Parcelable.Creator<Attach>() {
        public Attach createFromParcel(Parcel in) {
            return new Attach(in);
        }

        public Attach[] newArray(int size) {
            return new Attach[size];
        }
    };
}
