/*
 * Cancels the message dialog that opens after a community is picked in CatalogFeedFragment.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;

class ReplyCancelListener implements DialogInterface.OnClickListener {
    final CatalogFeedFragment feed;

    ReplyCancelListener(CatalogFeedFragment a) {
        feed =a;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
