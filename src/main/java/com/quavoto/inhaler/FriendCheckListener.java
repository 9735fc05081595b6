package com.quavoto.inhaler;

import android.widget.CompoundButton;

import com.perm.kate.api.User;

/**
 * Mirrors the check box into user.checked, which getView reads back to restore the box on recycled
 * rows.
 */
class FriendCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FriendsAdapter adapter;
    final User user;

    FriendCheckListener(FriendsAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.isChecked()) {
            user.checked = true;
        }
        else {
            user.checked = false;
        }
    }
}
