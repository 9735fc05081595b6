/*
 * Handles a tap in the two-item menu that the management tab shows for one admin, reading the
 * group id and group from the parent GroupMembersFragment. Index 0 opens AdminRightsDialog for
 * that user. Index 1 asks for confirmation and hands the dismissal to ConfirmDismissListener,
 * which reads fragment and user back from this object.
 */
package com.quavoto.inhaler.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavoto.inhaler.AdminRightsDialog;
import com.quavoto.inhaler.R;
import com.perm.kate.api.User;

class AdminActionListener implements DialogInterface.OnClickListener {
    final MemberListFragment fragment;
    final User user;

    AdminActionListener(final MemberListFragment fragment, final User user) {
        super();
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the item index from MemberListFragment.showItemMenu in mode 3, where 0 is edit
        // and 1 is dismiss; any other value does nothing.
        switch (which) {
            case 0:
                // group stays null until LoadMembersTask has parsed the optional group section.
                final AdminRightsDialog dlg = new AdminRightsDialog(fragment.getActivity(), user, ((GroupMembersFragment) fragment.getParentFragment()).groupId, ((GroupMembersFragment)fragment.getParentFragment()).group);
                dlg.showDialog();
                break;

            case 1:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
                dialogBuilder.setMessage(fragment.getString(R.string.areYouSure));
                dialogBuilder.setTitle(fragment.getString(R.string.dismiss_manager));
                dialogBuilder.setPositiveButton(fragment.getString(R.string.yes), new ConfirmDismissListener(this));
                // A null listener on Cancel just closes the dialog.
                dialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), null);
                dialogBuilder.show();
                break;
        }
    }
}
