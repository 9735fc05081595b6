/*
 * Drives paging and the page-switcher overlay from list scrolling. When scrolling stops, reaching
 * the bottom loads the next page if more exist, and reaching the top loads the previous one. The
 * switcher is then shown and HideIndicatorTask is scheduled to hide it 1500 ms later. Starting a
 * new scroll cancels that pending hide and pauses image loading until the list is idle again.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AbsListView;

//Listener for scrolling in the fragment
//Automatically load back or forward one page
class CommentsScrollListener implements OnListScrollListener {
	final TopicFragment fragment;

	CommentsScrollListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (fragment.postList.getLastVisiblePosition() >= fragment.postList.getCount() - 1){
				if (fragment.commentAdapter!=null){
					// The next page loads only while the page of the last comment index,
					// pageForOffset(totalCount - 1), is beyond lastPage.
					if (fragment.pageForOffset(fragment.totalCount - 1)>fragment.lastPage)
						fragment.loadNextPage();
				}
			}
			
			if ((fragment.postList.getFirstVisiblePosition() == 0)&&(fragment.currentPage>0)){
				// The previous page loads only while both currentPage and pageIndex are nonzero.
				if (fragment.pageIndex != 0){
					fragment.loadPreviousPage();
				}
				
			}
			
			//Cool animation for showing/hiding page switcher
			fragment.pageSwitcher.setVisibility(View.VISIBLE);
			// The task is kept in pendingTask so the next touch or fling can remove it with
			// removeCallbacks.
			fragment.pendingTask = new HideIndicatorTask(this);
			fragment.handler.postDelayed(fragment.pendingTask, 1500); //Ms
			fragment.imageLoader.resume();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) { //Stop downloading
			if(fragment.pageSwitcher.getVisibility() == View.GONE) {
				fragment.pageSwitcher.setVisibility(View.VISIBLE);
				fragment.pageSwitcher.startAnimation(fragment.fadeIn);
	    	}
			fragment.handler.removeCallbacks(fragment.pendingTask);
			fragment.imageLoader.pause();
		}
	}

	@Override
	public void onListScrolled(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The page buttons are updated on every scroll callback.
		fragment.updatePageButtons();
	}
	
}
