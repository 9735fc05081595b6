/*
 * Swipe-to-refresh handler that calls loadNextPage on the parent fragment, which the cast requires
 * to be a WallMessagesFragment.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.quavoto.inhaler.WallMessagesFragment;

class VideosRefreshListener implements OnRefreshListener {
	final VideosFragment fragment;
	VideosRefreshListener(VideosFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onRefresh() {
		((WallMessagesFragment) fragment.getParentFragment()).loadNextPage(); 
	}	
};
