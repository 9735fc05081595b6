/*
 * Forwards each swipe-to-refresh gesture to the fragment's loadInvites, which starts a new
 * LoadInvitesTask.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class InvitesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final InvitesFragment fragment;

    InvitesRefreshListener(InvitesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadInvites();
    }

}
