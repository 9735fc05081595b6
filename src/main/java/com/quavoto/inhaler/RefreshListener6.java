/*
 * Swipe-to-refresh on the mutual results tab reloads the whole friends list through the parent
 * FriendsTabsFragment's loadFriends.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener6 implements SwipeRefreshLayout.OnRefreshListener {
    final SearchResultsFragment fragment;

    RefreshListener6(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        parentFragment.loadFriends();
    }
}
