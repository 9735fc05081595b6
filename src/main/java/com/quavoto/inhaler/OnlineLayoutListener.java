/*
 * On the first global layout of the online tab, copies the parent FriendsTabsFragment's refreshing
 * flag to the swipe spinner. It then unregisters itself, so it runs once per registration.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class OnlineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OnlineFriendsFragment fragment;

    OnlineLayoutListener(OnlineFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        fragment.refreshLayout.setRefreshing(parentFragment.refreshing);
        fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
