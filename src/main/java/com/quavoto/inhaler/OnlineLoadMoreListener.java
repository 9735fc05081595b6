/*
 * Asks the parent FriendsTabsFragment to load the next page, passing the number of items the
 * online grid now holds.
 */
package com.quavoto.inhaler;

import android.view.View;

class OnlineLoadMoreListener implements View.OnClickListener {
    final OnlineFriendsFragment fragment;

    OnlineLoadMoreListener(OnlineFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        parentFragment.loadNextPage(fragment.gridView.getCount());
    }
}
