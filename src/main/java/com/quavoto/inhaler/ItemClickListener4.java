package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

/**
 * Opens the profile of the tapped user. The item is read from the grid, so the position follows
 * whatever adapter the grid currently has.
 */
class ItemClickListener4 implements AdapterView.OnItemClickListener {
    final SearchResultsFragment fragment;

    ItemClickListener4(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View itemView, int index, long arg3) {
        User itemUser = (User) fragment.gridView.getItemAtPosition(index);
        FriendsTabsFragment parentFragment = ((FriendsTabsFragment) fragment.getParentFragment());
        parentFragment.openProfile(itemUser.uid, itemUser.first_name, itemUser.last_name, itemUser.photo_100, itemUser.online);
    }
}
