/*
 * Pulling down on the music list reloads both library pages through the parent fragment's
 * refreshAll.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class MusicRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final MusicListFragment fragment;
	
	MusicRefreshListener(MusicListFragment f){
		fragment=f;
	}
	
	@Override
	public void onRefresh(){
		((LibraryFragment)fragment.getParentFragment()).refreshAll();
	}
	
	
}
