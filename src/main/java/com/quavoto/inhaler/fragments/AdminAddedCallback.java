/*
 * Takes the user that AdminRightsDialog reports and adds them to the parent's admins list at most
 * once, matched by uid, then refreshes the management tab.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.OnUserChangedListener;
import com.perm.kate.api.User;

class AdminAddedCallback implements OnUserChangedListener {

    final MemberActionListener owner;

    AdminAddedCallback(final MemberActionListener owner) {
        super();
        this.owner = owner;
    }

    public void onUserChanged(User user) {
        // A null user changes nothing.
        if (user != null) {
            try {
                boolean found = false;
                // The match is by uid, not by object, so a fresh User instance for an existing
                // admin is not added twice; e.g. admins with uids 5 and 9 plus user 9 still leaves
                // two entries.
                for (int i = 0; i < ((GroupMembersFragment) owner.fragment.getParentFragment()).admins.size(); i++) {
                    User item = (User) ((GroupMembersFragment) owner.fragment.getParentFragment()).admins.get(i);
                    if (item.uid == user.uid) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((GroupMembersFragment) owner.fragment.getParentFragment()).admins.add(user);
                }
                ((GroupMembersFragment) owner.fragment.getParentFragment()).managementTab.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                // Any failure is only printed, such as a parent that is not a GroupMembersFragment
                // or an absent management tab.
                ex.printStackTrace();
            }
        }
    }
}
