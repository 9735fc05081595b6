/*
 * Opens the profile of the user tapped in MemberListFragment's list.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.User;

class UserClickListener implements AdapterView.OnItemClickListener {
    final MemberListFragment adapter;

    UserClickListener(MemberListFragment a) {
        adapter =a;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The field named adapter holds the fragment; the raw position goes to the list's
        // getItemAtPosition, and the profile launch uses Lounge.context rather than the fragment's
        // activity.
        User user = (User) adapter.listView.getItemAtPosition(position);
        helper.launchProfileActivity(Lounge.context, user.uid);
    }
}
