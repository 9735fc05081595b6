/*
 * Swipe-to-refresh handler that makes the news catalog fragment call loadGroups again.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
	final NewsCatalogFragment fragment;
	RefreshListener(NewsCatalogFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onRefresh() {
		fragment.loadGroups();
	}
};
