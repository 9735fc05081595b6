/*
 * Opens the profile of the tapped user in the online grid. It reads the item at the clicked index
 * from gridView and passes its uid, names, photo_100 and online flag to the parent
 * FriendsTabsFragment's openProfile.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class OnlineItemClickListener implements AdapterView.OnItemClickListener {
    final OnlineFriendsFragment fragment;

    OnlineItemClickListener(OnlineFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View itemView, int index, long arg3) {
        User itemUser = (User) fragment.gridView.getItemAtPosition(index);
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        parentFragment.openProfile(itemUser.uid, itemUser.first_name, itemUser.last_name, itemUser.photo_100, itemUser.online);
    }
}
