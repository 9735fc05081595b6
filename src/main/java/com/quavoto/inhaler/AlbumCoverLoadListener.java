/*
 * Receives the result of the album cover load started in loadAlbumInfo and puts the decoded bitmap
 * into the fragment's cover view; start, failure and cancellation are ignored, so a failed load
 * leaves the cover as it was.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class AlbumCoverLoadListener implements ImageLoadingListener
{
	final PhotoAlbumFragment fragment;

	AlbumCoverLoadListener(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		fragment.coverView.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}
}
