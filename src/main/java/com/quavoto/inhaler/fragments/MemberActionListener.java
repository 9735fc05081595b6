/*
 * Handles the three-item menu shown for a user in the members, friends or unsure tabs, using the
 * parent GroupMembersFragment for the group id, the group and the admins list. Index 0 offers
 * admin rights, index 1 confirms removal through ConfirmRemoveListener, and index 2 opens Banner
 * for the user's uid in this group. ConfirmRemoveListener and AdminAddedCallback reach fragment
 * and user back through this object.
 */
package com.quavoto.inhaler.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quavoto.inhaler.AdminRightsDialog;
import com.quavoto.inhaler.Banner;
import com.quavoto.inhaler.R;
import com.perm.kate.api.User;

class MemberActionListener implements DialogInterface.OnClickListener {

    final MemberListFragment fragment;
    final User user;

    MemberActionListener(MemberListFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which)  {
            case 0: {
                // A user already in admins, matched by uid, gets a toast instead of the dialog.
                boolean found = false;
                for (int i=0; i<((GroupMembersFragment) fragment.getParentFragment()).admins.size(); i++) {
                    User item = (User) ((GroupMembersFragment) fragment.getParentFragment()).admins.get(i);
                    if (item.uid==user.uid) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    final AdminRightsDialog adminDialog = new AdminRightsDialog(fragment.getActivity(), user, ((GroupMembersFragment) fragment.getParentFragment()).groupId, ((GroupMembersFragment) fragment.getParentFragment()).group);
                    adminDialog.showDialog();
                    // Once the dialog reports a change, AdminAddedCallback adds the user to
                    // admins.
                    adminDialog.setListener(new AdminAddedCallback(this));
                }
                else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.user_already_admin), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 1: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
                dialogBuilder.setMessage(fragment.getString(R.string.areYouSure));
                dialogBuilder.setTitle(fragment.getString(R.string.remove_from_group));
                // Only Yes removes; Cancel, with a null listener, just closes the dialog.
                dialogBuilder.setPositiveButton(fragment.getString(R.string.yes), new ConfirmRemoveListener(this));
                dialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), null);
                dialogBuilder.show();
                break;
            }
            case 2: {
                new Banner(fragment.getActivity(), user.uid, ((GroupMembersFragment) fragment.getParentFragment()).groupId).showDialog();
                break;
            }
        }
    }

}
