/*
 * Starts the fragment's topic reload, a RefreshWallTask, whenever the user pulls the swipe layout
 * down.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener8 implements SwipeRefreshLayout.OnRefreshListener {
    final TopicsFragment fragment;

    RefreshListener8(TopicsFragment item) {
        fragment = item;
    }

    @Override
    public void onRefresh() {
    	fragment.loadTopics();
    }
}
