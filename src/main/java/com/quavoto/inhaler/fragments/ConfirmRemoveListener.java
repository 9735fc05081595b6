/*
 * On confirmation, drops the user from the tab's adapter at once, then RemoveMemberRunnable calls
 * removeGroupMember on a new thread, reaching user and fragment through this listener.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {

    final MemberActionListener owner;

    ConfirmRemoveListener(MemberActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.adapter.remove(owner.user);
        new Thread(new RemoveMemberRunnable(this)).start();
    }
}
