/*
 * Parcelable creator that rebuilds AudioEditor objects from a Parcel and sizes arrays of them; the
 * untyped interface methods forward to the typed ones.
 */
package com.quavoto.inhaler;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioEditorCreator
	implements Parcelable.Creator
{
	public AudioEditor createEditor(Parcel parcel)
	{
		return new AudioEditor(parcel);
	}

	public AudioEditor[] newEditorArray(int i)
	{
		return new AudioEditor[i];
	}

	public Object createFromParcel(Parcel parcel)
	{
		return createEditor(parcel);
	}

	public Object[] newArray(int i)
	{
		return newEditorArray(i);
	}
}
