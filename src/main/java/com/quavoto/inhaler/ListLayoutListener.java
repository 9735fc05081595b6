/*
 * Once, on the first layout pass, copies the parent's refreshing flag onto the list page's
 * spinner, so a load started before this view existed still shows progress.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GroupListFragment fragment;

    ListLayoutListener(GroupListFragment theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.swipeRefresh.setRefreshing(((GroupsFragment2) fragment.getParentFragment()).refreshing);
        // Unregistering makes this a one-shot; later layouts would otherwise overwrite the spinner
        // state.
        fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
