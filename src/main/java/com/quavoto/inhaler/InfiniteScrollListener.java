/*
 * Loads more wall posts when scrolling stops near the end of the profile list. It also pauses
 * image loading while the list moves and resumes it when the list stops.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;

            class InfiniteScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {
                final ProfileFragment fragment;

                InfiniteScrollListener(ProfileFragment f, com.nostra13.universalimageloader.core.ImageLoader l, boolean b, boolean c) {
                    super(l, b, c);
                    fragment = f;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) { }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loading starts only when the list is idle, holds fewer rows than totalCount,
                    // and the last visible row is within three of the end. For example, with 20
                    // rows, a last visible position of 17 triggers it.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && fragment.listView.getCount() < fragment.totalCount
                            && fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() - 3) {

                        fragment.loadMoreTask = new WallLoadTask4(fragment);
                        // Before Honeycomb the task runs with execute; later versions go through
                        // fragment.executeAsync. Either way, the task does not start while
                        // loadingInProgress is true.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            if (!fragment.loadingInProgress) fragment.loadMoreTask.execute();
                        }
                        else {
                            if (!fragment.loadingInProgress) fragment.executeAsync(fragment.loadMoreTask);
                        }

                    }

                    // Row animation stays on while the list moves and is turned off only when the
                    // list is idle.
                    fragment.wallAdapter.animate = true;

                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Image loading resumes on idle and pauses during both fling and touch
                            // scrolling.
                            fragment.imageLoader.resume();
                            fragment.wallAdapter.animate = false;
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            fragment.imageLoader.pause();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            fragment.imageLoader.pause();
                            break;
                    }
                }
            }
