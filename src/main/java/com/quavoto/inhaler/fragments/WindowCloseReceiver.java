/*
 * Finishes NewsCatalogFragment's activity when a broadcast carries a window id other than its own;
 * a missing id counts as 0.
 */
package com.quavoto.inhaler.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WindowCloseReceiver extends BroadcastReceiver {
    final NewsCatalogFragment catalogFragment;

    WindowCloseReceiver(NewsCatalogFragment a) {
        catalogFragment =a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int windowId =intent.getIntExtra("window_id", 0);
        if (windowId!= catalogFragment.windowId) {
                    catalogFragment.getActivity().finish();
        }

    }
}
