/*
 * Scroll listener for the fragment's list that pauses fragment.imageLoader while the list is
 * touched or flung and resumes it when the list comes to rest. It also sets adapter.selectionMode
 * to true on every state change and back to false only on idle, so selectionMode is true exactly
 * while the list is moving.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;

class ImageScrollPauseListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {

	final VideoListFragment fragment;
	
	ImageScrollPauseListener(VideoListFragment fragment, com.nostra13.universalimageloader.core.ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
		this.fragment = fragment;	
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& fragment.listView.getCount()<fragment.loadedCount && fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() -3) {
		}
		// Set for every state first; the idle case below is the only place that clears it again.
		fragment.adapter.selectionMode = true;

		switch (scrollState)
        {
            // The superclass onScrollStateChanged is not called; idle runs imageLoader.resume(), touch
            // scroll and fling run imageLoader.pause().
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                fragment.imageLoader.resume();
                fragment.adapter.selectionMode = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                fragment.imageLoader.pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                fragment.imageLoader.pause();
                break;
            default:
                break;
        }
	}
};
