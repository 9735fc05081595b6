/*
 * Opens the photo upload screen through the fragment's openAddPhoto when the floating add button
 * is tapped.
 */
package com.quavoto.inhaler;

import android.view.View;

class AddPhotoClickListener implements android.view.View.OnClickListener
{
	final PhotoAlbumFragment fragment;

	AddPhotoClickListener(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.openAddPhoto();
	}
}
