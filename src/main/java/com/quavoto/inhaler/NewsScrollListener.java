/*
 * Subclass of the image loader's PauseOnScrollListener that drives the news list's buttons, image
 * loading and paging. onScroll records the current first position and its top offset, then
 * compares them with the values stored when scrolling last stopped to decide whether the new-post
 * and up buttons show. onScrollStateChanged pauses the fragment's imageLoader while the list
 * moves. When the list goes idle, it resumes image loading, stores the stop position in the
 * fragment and in Account, and starts a FeedLoadTask when the last visible row is within three
 * rows of the end.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.widget.AbsListView;

class NewsScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {
	final NewsFragment2 fragment;
	NewsScrollListener(NewsFragment2 parent, com.nostra13.universalimageloader.core.ImageLoader loader,	boolean parmScrollState, boolean parmFlingState) {
		super(loader,parmScrollState, parmFlingState);
		fragment = parent;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		try {
			// pendingMode and pendingOffset hold the live first position and its top. When the
			// list has no children, getChildAt(0) is null, and the empty catch keeps the previous
			// offset.
			fragment.pendingMode = fragment.listView.getFirstVisiblePosition();
			fragment.pendingOffset = fragment.listView.getChildAt(0).getTop();
			int top = fragment.pendingOffset + fragment.listView.getPaddingTop();
		} catch (Exception ex) {
		}	
		
        // At or above the row where scrolling last stopped (pendingCount), the buttons follow the
        // offset test. Past that row, both buttons are hidden.
        if (firstVisibleItem <= fragment.pendingCount) {
                // The buttons show when the list is at row 0, or when the list is not idle and the
                // top is lower than at the stop. For example, with pendingIndex at -40 and
                // pendingOffset at -10, -10 > -40 shows them, and the up button stays hidden only
                // at row 0.
                if (!fragment.pendingFlagP && fragment.pendingOffset > fragment.pendingIndex || firstVisibleItem == 0) {
                        fragment.setNewPostButtonVisible(true);
                        if (firstVisibleItem != 0)
                        	fragment.setUpButtonVisible(true);
                        else fragment.setUpButtonVisible(false);

                } else if (firstVisibleItem == fragment.pendingCount && fragment.pendingOffset < fragment.pendingIndex) {
                        fragment.setNewPostButtonVisible(false);
                        fragment.setUpButtonVisible(false);
                }
        }
        else {
    		fragment.setNewPostButtonVisible(false);
    		fragment.setUpButtonVisible(false);
        }

      
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first position is read once here, so the idle branch stores the same value in all
		// three places.
		int saved = fragment.listView.getFirstVisiblePosition();		
		if (fragment.adapter != null)
			fragment.adapter.animateItems = true;
		// pendingFlagP is true only in the idle state, which turns off the offset test in onScroll
		// until scrolling starts again.
		fragment.pendingFlagP = false;
		switch (scrollState) {
		// Fling and touch scrolling both pause image loading, and only the idle state resumes it.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			fragment.imageLoader.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			fragment.imageLoader.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			fragment.pendingFlagP = true;
			fragment.refreshCount = saved;
			fragment.pendingCount = saved;
			try {
				// If the list has no child, pendingIndex keeps its old value.
				fragment.pendingIndex = fragment.listView.getChildAt(0).getTop();
			} catch (Exception ex) {
			}
			fragment.imageLoader.resume();
			
			if (fragment.adapter != null)
				fragment.adapter.animateItems = false;
			// For example, with 50 rows, a last visible position of 47 satisfies 47 >= 47 and
			// starts a load, unless fragment.loading shows one is already running.
			if (fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() - 3) {
				// Below Honeycomb the task is started with execute(). Otherwise it goes through
				// fragment.executeTask.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					if (!fragment.loading)
						new FeedLoadTask(fragment).execute();
				} else {
					if (!fragment.loading)
						fragment.executeTask(new FeedLoadTask(fragment));
				}
			}
			try {
				// The stop position is kept in separate Account slots for Account.mCurrentNewsMode 0 and for
				// every other value.
				if (Account.mCurrentNewsMode == 0) {
					Account.firstVisibleItemNews = saved;
					Account.firstVisibleItemNewsTop = fragment.listView.getChildAt(0)
							.getTop();
				} else {
					Account.firstVisibleItemOtherNews = saved;
					Account.firstVisibleItemOtherNewsTop = fragment.listView.getChildAt(0)
							.getTop();
				}
			} catch (Exception ex) {
				// Only logs the error. Since the position is assigned before getChildAt(0) fails,
				// the Account position can be updated while its top keeps the old value.
				helper.WriteDebug("Newsfeed: can't get child at 0");
			}
			break;
		}
	}
}
