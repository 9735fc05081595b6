/*
 * Scroll listener that sets the comment list's transcript mode each time the scroll state changes.
 * It picks always-scroll while the last item is visible and normal mode otherwise; onScroll does
 * nothing.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;

class TranscriptScrollListener implements AbsListView.OnScrollListener {

	final VideoFragment fragment;

	TranscriptScrollListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Without an adapter there is no count to compare, so the mode is left as it is.
		if(fragment.commentList.getAdapter() != null) {
			// Example: with 20 items, last visible position 19 gives ALWAYS_SCROLL, while 18 gives
			// NORMAL.
			if(fragment.commentList.getLastVisiblePosition() == fragment.commentList.getAdapter().getCount() - 1)
				fragment.commentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			else
				fragment.commentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);	
		}
		
	}
	
}
