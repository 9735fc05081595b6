/*
 * Posted check that asks the parent WallMessagesFragment for the next page in two cases: when the
 * grid's last visible item is the adapter's last one, or when no item is visible (-1).
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.WallMessagesFragment;

class LoadMoreCheck implements Runnable {
	final PhotoAlbumFragment photosFragment;
	LoadMoreCheck(PhotoAlbumFragment fragment)
	{
		this.photosFragment = fragment;
	}
	public void run() {
		if (photosFragment.gridView.getLastVisiblePosition() == photosFragment.gridView
				.getAdapter().getCount() - 1
				|| photosFragment.gridView.getLastVisiblePosition() == -1) {
			// Load more photos
			((WallMessagesFragment) photosFragment.getParentFragment()).loadNextPage();
		}	
	}
};
