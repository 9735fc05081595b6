/*
 * Finishes the activity of its CatalogFeedFragment when a catalog feed broadcast carries a
 * different window id; a missing id reads as 0.
 */
package com.quavoto.inhaler.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeedWindowReceiver extends BroadcastReceiver {
    final CatalogFeedFragment feed;

    FeedWindowReceiver(CatalogFeedFragment a) {
        feed =a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int windowId =intent.getIntExtra("window_id", 0);
        if (windowId!= feed.windowId) {
            feed.getActivity().finish();
        }
    }
}
