/*
 * Asks the parent WallMessagesFragment for the next page when the grid's last visible position is
 * the adapter's last index, or is -1 with nothing shown. Example: 20 items with position 19
 * visible triggers a load.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.WallMessagesFragment;

class DocumentsLoadMoreTask implements Runnable {
    final DocumentsFragment owner;

    DocumentsLoadMoreTask(DocumentsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (owner.gridView.getLastVisiblePosition() == owner.gridView.getAdapter().getCount() - 1 ||
                owner.gridView.getLastVisiblePosition() == -1) {
            ((WallMessagesFragment) owner.getParentFragment()).loadNextPage();

        }
    }
}
