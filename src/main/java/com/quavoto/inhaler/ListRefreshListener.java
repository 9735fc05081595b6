/*
 * A pull on the list page starts a visible, non-silent reload on the parent GroupsFragment2, which
 * then updates both list and grid pages.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GroupListFragment fragment;

    ListRefreshListener(GroupListFragment theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onRefresh() {
        ((GroupsFragment2) fragment.getParentFragment()).loadGroups(false);
    }
}
