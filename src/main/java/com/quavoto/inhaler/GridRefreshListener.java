/*
 * A pull on the events grid starts a visible, non-silent reload on the parent GroupsFragment2,
 * which then updates both the list page and the grid page.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class GridRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GroupGridFragment fragment;

    GridRefreshListener(GroupGridFragment theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onRefresh() {
        ((GroupsFragment2) fragment.getParentFragment()).loadGroups(false);
    }
}
