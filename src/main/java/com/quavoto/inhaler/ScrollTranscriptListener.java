/*
 * Switches the message list between always-scroll and normal transcript mode on every scroll,
 * judged by the list's last visible position against the adapter count; nothing changes while the
 * adapter is null.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;
import android.widget.ListView;

class ScrollTranscriptListener implements AbsListView.OnScrollListener {
    final ConversationFragment activity;

    ScrollTranscriptListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(activity.messageAdapter != null) {
            // Example: with 20 messages, a last visible position of 21 selects ALWAYS_SCROLL and
            // 20 selects NORMAL.
            if(activity.messagesList.getLastVisiblePosition() >= activity.messageAdapter.getCount()+1)
                activity.messagesList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            else activity.messagesList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
    }
}
