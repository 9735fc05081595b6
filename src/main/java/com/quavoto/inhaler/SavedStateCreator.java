/*
 * Parcel creator callbacks for ViewPager.SavedState: rebuilds one state from a parcel with the
 * given class loader, or allocates an array of the requested size.
 */
package com.quavoto.inhaler;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> 
{
	@Override
	public ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader)
	{
		return new ViewPager.SavedState(in, loader);
	}

	@Override
	public ViewPager.SavedState[] newArray(int size) 
	{
		return new ViewPager.SavedState[size];
	}
}
