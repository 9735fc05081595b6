/*
 * Once, on the first layout pass, copies the parent's refreshing flag onto the events grid's
 * spinner, so a load started before this view existed still shows progress.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GroupGridFragment fragment;

    GridLayoutListener(GroupGridFragment theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.swipeRefresh.setRefreshing(((GroupsFragment2) fragment.getParentFragment()).refreshing);
        // Unregistering makes this a one-shot; otherwise every later layout would overwrite the
        // spinner state.
        fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
