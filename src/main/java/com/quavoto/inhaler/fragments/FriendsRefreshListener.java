/*
 * Pulling to refresh on the track list calls the parent WallMessagesFragment's loadNextPage, the
 * same call reaching the list's end makes.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.quavoto.inhaler.WallMessagesFragment;

class FriendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FriendsFragment owner;

    FriendsRefreshListener(FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        ((WallMessagesFragment) owner.getParentFragment()).loadNextPage();
    }
}
