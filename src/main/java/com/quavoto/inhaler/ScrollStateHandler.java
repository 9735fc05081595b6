/*
 * Pauses thumbnail loading while the grid is touched or flung and resumes it when scrolling stops;
 * notifyDataSetChanged then rebinds the cells left blank during the scroll.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;

class ScrollStateHandler implements OnListScrollListener
{
	final AttachPhotoFragment fragment;

	ScrollStateHandler(AttachPhotoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loading must be enabled again before the notify, or the rebind would blank the
				// cells again.
				fragment.adapter.loadImages = true;
				fragment.adapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				fragment.adapter.loadImages = false;
				break;
		}
	}

	@Override
	public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

}
