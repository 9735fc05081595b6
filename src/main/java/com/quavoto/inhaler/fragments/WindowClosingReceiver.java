/*
 * Finishes the CatalogFragment's activity when a broadcast carries a window_id different from the
 * fragment's own windowId. A broadcast without the extra reads as 0, so it also closes the window
 * unless windowId is 0.
 */
package com.quavoto.inhaler.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WindowClosingReceiver extends BroadcastReceiver {
    final CatalogFragment owner;

    WindowClosingReceiver(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // another window announced itself; close this one
        if (intent.getIntExtra("window_id", 0) != owner.windowId) {
            // The whole hosting activity is finished, not just the fragment, and owner must still
            // be attached to it.
            owner.getActivity().finish();
        }
    }
}
