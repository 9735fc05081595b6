/*
 * Handles a tap on a friend row's chat button. Outside pick mode it opens VkDialogActivity with
 * the user's id, names and photo_100 as extras. In pick mode it passes the row position to the
 * adapter's fragment, and the fragment's type decides what happens: MemberListFragment shows an
 * item menu, UserListFragment asks to confirm removing the user, and a null or other fragment does
 * nothing.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.fragments.MemberListFragment;
import com.perm.kate.api.User;

class FriendClickListener2 implements View.OnClickListener {

    final FriendsAdapter adapter;
    final User user;
    final int position;

    FriendClickListener2(FriendsAdapter adapter, User user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
    }

    public void onClick(View v) {

        if (!adapter.pickMode) {
            Intent intent =
                    new Intent(adapter.context, VkDialogActivity.class);

            intent.putExtra("user_id", user.uid);
            intent.putExtra("first_name", user.first_name);
            intent.putExtra("last_name", user.last_name);
            intent.putExtra("user_photo", user.photo_100);
            adapter.context.startActivity(intent);
        }
        else {
            if (adapter.fragment != null &&
                adapter.fragment instanceof MemberListFragment) {
                ((MemberListFragment) adapter.fragment).showItemMenu(position);
            }
            else if (adapter.fragment != null &&
                     adapter.fragment instanceof UserListFragment) {
                ((UserListFragment) adapter.fragment).confirmRemoveUser(position);
            }
        }

    }
}
