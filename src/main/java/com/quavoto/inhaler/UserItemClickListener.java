/*
 * Opens the tapped list entry: a positive id goes to the profile screen and any other id to the
 * group screen.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class UserItemClickListener implements AdapterView.OnItemClickListener {
    final UserListFragment fragment;

    UserItemClickListener(UserListFragment parent) {
        fragment = parent;
    }

    public void onItemClick(AdapterView parent, View view, int i, long l) {
        User person = (User) fragment.listView.getItemAtPosition(i);
        // A tap on the footer row yields null from getItemAtPosition, so it is skipped.
        if (person != null)
            if (person.uid > 0L)
                helper.launchProfileActivity(Lounge.context, person.uid);
            else
                helper.launchGroupActivity(Lounge.context, person.uid);
    }
}
