/*
 * Confirm handler for removing a user from the ban list. The row leaves the adapter at once and
 * the unban request runs on a new thread via RemoveUserRunnable; a failed request does not put the
 * row back.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.User;

class RemoveUserDialogListener implements DialogInterface.OnClickListener {
    final UserListFragment fragment;
    final User user;

    RemoveUserDialogListener(UserListFragment parent, User u) {
        fragment = parent;
        user = u;
    }

    public void onClick(DialogInterface dialog, int i) {
        fragment.adapter.remove(user);
        (new Thread(new RemoveUserRunnable(this))).start();
    }
}
