package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on the albums page reloads both library pages through the parent.
 */
class AlbumsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final AlbumsGridFragment fragment;

	AlbumsRefreshListener(AlbumsGridFragment f){
		fragment=f;
	}
	
	@Override
	public void onRefresh() {
	    ((LibraryFragment)fragment.getParentFragment()).refreshAll();
	}

}
