/*
 * Swipe-to-refresh handler that reloads the track list by calling the fragment's loadTracks on
 * each pull.
 */
package com.quavoto.inhaler;

class RefreshListener10 implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
	
	final AudioListFragment4 fragment;
	
	RefreshListener10(AudioListFragment4 fragment)
	{
		super();
		this.fragment = fragment;
	}

	public void onRefresh()
	{
		fragment.loadTracks();
	}
}
