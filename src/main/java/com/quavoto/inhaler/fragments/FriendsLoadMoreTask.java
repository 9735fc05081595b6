/*
 * Requests the parent's next page when the list's last visible position equals the adapter's last
 * index, or is -1 with nothing shown. Example: 30 tracks with position 29 visible.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.WallMessagesFragment;

class FriendsLoadMoreTask implements Runnable {
    final FriendsFragment owner;

    FriendsLoadMoreTask(FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView.getLastVisiblePosition() == owner.listView.getAdapter().getCount() - 1 ||
                owner.listView.getLastVisiblePosition() == -1) {
                ((WallMessagesFragment) owner.getParentFragment()).loadNextPage();

        }
    }
}
