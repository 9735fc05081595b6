/*
 * Swipe-to-refresh handler that forwards every pull to owner.refreshIfEmpty().
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener7 implements SwipeRefreshLayout.OnRefreshListener
{
	final NewsFragment2 owner;
	
	RefreshListener7(NewsFragment2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onRefresh()
	{
		owner.refreshIfEmpty();
	}
}
