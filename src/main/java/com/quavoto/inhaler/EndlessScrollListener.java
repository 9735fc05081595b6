/*
 * Scroll listener for the fragment's wall list. It extends the image loader's
 * PauseOnScrollListener but does all of its own work in onScrollStateChanged. When scrolling stops
 * near the end of a list that holds fewer rows than totalCount, it starts a WallMessagesLoader
 * unless isLoading is set. It also pauses image loading while the list moves and resumes it at
 * rest, sets the adapter's animate flag, and records the first visible row in selectedPosition.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.widget.AbsListView;

class EndlessScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {
        final GroupProfileFragment fragment;
        
        EndlessScrollListener(GroupProfileFragment fragment, com.nostra13.universalimageloader.core.ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll,pauseOnFling);
            this.fragment = fragment;
       }

        /**
         * Left empty, so nothing happens per scroll frame.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
                
        }

       @Override
       public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Load the next page once the list comes to rest near its end
            if (scrollState == SCROLL_STATE_IDLE)
                if (fragment.listView.getCount() < fragment.totalCount && fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() - 3) {
                    fragment.loadMoreTask = new WallMessagesLoader(fragment);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        if (!fragment.isLoading)
                        fragment.loadMoreTask.execute(new Void[0]);
                    } else {
                        if (!fragment.isLoading)
                        fragment.executeAsync(fragment.loadMoreTask);
                    }
                }
            // animate is set for every scroll state and cleared only when the list goes idle.
            fragment.adapter.animate = true;
            switch(scrollState) {
                case SCROLL_STATE_IDLE:
                    fragment.imageLoader.resume();
                    fragment.adapter.animate = false;
                    fragment.selectedPosition = fragment.listView.getFirstVisiblePosition();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    fragment.imageLoader.pause();
                      break;
                case SCROLL_STATE_FLING:
                      fragment.imageLoader.pause();
                      break;
                default:
                    break;
            }
       }
}
