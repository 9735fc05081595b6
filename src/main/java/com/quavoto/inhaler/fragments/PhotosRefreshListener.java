/*
 * Swipe-to-refresh on the photos view calls loadNextPage on the parent fragment, which must be a
 * WallMessagesFragment or the cast throws.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.quavoto.inhaler.WallMessagesFragment;

class PhotosRefreshListener implements OnRefreshListener {
	final PhotoAlbumFragment photosFragment;
	PhotosRefreshListener(PhotoAlbumFragment fragment)
	{
		this.photosFragment = fragment;
	}
	@Override
	public void onRefresh() {
		((WallMessagesFragment) photosFragment.getParentFragment()).loadNextPage();
	}	
};
