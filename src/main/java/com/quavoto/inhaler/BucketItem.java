package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** One gallery image: its ids, paths and selection state. The thumbnail bitmap is not parcelled. */
public class BucketItem implements Parcelable {
	public String data, path, thumbPath, bucketID, bucketId, filePath, uri;
	public int _ID, imageId, id, mediaStoreId;
	public boolean selected, checked;
	public Bitmap thumb;

	public static final Parcelable.Creator CREATOR = new BucketItemCreator();

	public BucketItem() {
	}

	public BucketItem(Parcel in) {
		data = in.readString(); path = in.readString(); thumbPath = in.readString(); bucketID = in.readString();
		bucketId = in.readString(); filePath = in.readString(); uri = in.readString();
		_ID = in.readInt(); imageId = in.readInt(); id = in.readInt(); mediaStoreId = in.readInt();
		selected = in.readInt() != 0; checked = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(data); out.writeString(path); out.writeString(thumbPath); out.writeString(bucketID);
		out.writeString(bucketId); out.writeString(filePath); out.writeString(uri);
		out.writeInt(_ID); out.writeInt(imageId); out.writeInt(id); out.writeInt(mediaStoreId);
		out.writeInt(selected ? 1 : 0); out.writeInt(checked ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
