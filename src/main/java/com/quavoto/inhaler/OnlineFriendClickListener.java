/*
 * Opens the profile of the user tapped in the online-friends dialog built by
 * DrawerMenu.showOnlineFriends.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.User;

class OnlineFriendClickListener implements DialogInterface.OnClickListener {
    final DrawerMenu menu;
    final FriendsAdapter adapter;

    OnlineFriendClickListener(DrawerMenu menu, FriendsAdapter adapter) {
        this.menu = menu;
        this.adapter=adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Position i indexes the adapter as it stands at click time, while the list behind it may
        // still be filling from the collector thread.
        helper.launchProfileActivity(Lounge.context, ((User)adapter.getItem(i)).uid);
    }
}
