/*
 * Swipe-to-refresh on the online tab reloads the whole friends list through the parent
 * FriendsTabsFragment's loadFriends, not just the online users.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class OnlineRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OnlineFriendsFragment fragment;

    OnlineRefreshListener(OnlineFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        parentFragment.loadFriends();
    }
}
