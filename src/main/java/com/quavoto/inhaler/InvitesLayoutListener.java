/*
 * Starts loadInvites once on the first layout of swipeRefresh, then unregisters itself so later
 * layout passes don't start more fetches.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class InvitesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final InvitesFragment fragment;

    InvitesLayoutListener(InvitesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.loadInvites();

        fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener( this );
    }

}
