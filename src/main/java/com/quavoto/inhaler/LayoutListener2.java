package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

/**
 * On the first layout, copies the parent's refreshing flag to the spinner, so a tab created
 * mid-load shows it. It then removes itself to run only once.
 */
class LayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchResultsFragment fragment;

    LayoutListener2(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        fragment.refreshLayout.setRefreshing(parentFragment.refreshing);
        fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
