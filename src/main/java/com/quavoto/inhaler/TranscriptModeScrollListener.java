/*
 * Runs on every scroll-state change. While the last row is visible, ALWAYS_SCROLL pins the
 * comments list to its end as rows are added. Otherwise NORMAL applies, which scrolls to new data
 * only when the last item is already in view.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;
import android.widget.ListView;

class TranscriptModeScrollListener implements AbsListView.OnScrollListener {
    final ExtendedPostFragment owner;

    TranscriptModeScrollListener(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.commentsList.getAdapter() != null) {
            if (owner.commentsList.getLastVisiblePosition() == owner.commentsList.getAdapter().getCount() -1) {
                owner.commentsList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
            else {
                owner.commentsList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
