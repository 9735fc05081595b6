/*
 * Connects the scrolling of CatalogFeedFragment's list to paging and to the saved scroll position.
 */
package com.quavoto.inhaler.fragments;

import android.widget.AbsListView;

import com.quavoto.inhaler.OnListScrollListener;

class ScrollLoadListener implements OnListScrollListener {
    final CatalogFeedFragment feed;

    ScrollLoadListener(CatalogFeedFragment a) {
        feed =a;
    }

    @Override
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When scrolling stops within three rows of the end, footer
            // included, it loads more.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                {
                    try {
                        int pos = feed.listView.getLastVisiblePosition();
                        // Example: 20 posts plus the footer give a count of 21, so stopping with
                        // row 18 or later visible loads the next page.
                        if (pos >= feed.listView.getCount() - 3) {
                            feed.loadFeed(true,null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored in the static field so that the next instance's onCreateView can restore the
        // position.
        feed.firstVisible = firstVisibleItem;
    }
}
