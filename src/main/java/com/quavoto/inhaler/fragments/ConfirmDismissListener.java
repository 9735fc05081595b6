/*
 * On confirmation, drops the admin from the tab's adapter at once, then starts RemoveItemRunnable
 * on a new thread with this listener as its link back.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final AdminActionListener owner;

    ConfirmDismissListener(AdminActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.adapter.remove(owner.user);
        new Thread(new RemoveItemRunnable(this)).start();
    }
}
