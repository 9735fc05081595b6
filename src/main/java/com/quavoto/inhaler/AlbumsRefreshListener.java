/*
 * Handles swipe-to-refresh for one of two hosts: with an AlbumsFragment it reloads the albums
 * directly, otherwise it asks the grid fragment's LibraryFragment parent to refresh everything.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class AlbumsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final AlbumsGridFragment fragment;
	AlbumsFragment albumsFragment;

	AlbumsRefreshListener(AlbumsGridFragment f){
		fragment=f;
	}

	AlbumsRefreshListener(AlbumsFragment parent) {
		this.fragment = null;
		this.albumsFragment = parent;
	}
	
	@Override
	public void onRefresh() {
		// Only the second constructor sets albumsFragment, so whether it is present decides the
		// branch.
		if (albumsFragment != null) {
			albumsFragment.loadAlbums();
			return;
		}
	    ((LibraryFragment)fragment.getParentFragment()).refreshAll();
	}

}
