/*
 * Scroll listener for the photos grid. Every scroll-state change asks the fragment to check
 * whether more photos are needed, while scroll offsets are ignored.
 */
package com.quavoto.inhaler.fragments;

import android.widget.AbsListView;

import com.quavoto.inhaler.OnListScrollListener;

class PhotosScrollListener implements OnListScrollListener {

	final PhotoAlbumFragment photosFragment;
	PhotosScrollListener(PhotoAlbumFragment fragment)
	{
		this.photosFragment = fragment;
	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState) {
		photosFragment.checkLoadMore();
	}

	@Override
	public void onListScrolled(AbsListView view, int dx, int dy, int scrollY) {
	}
};
