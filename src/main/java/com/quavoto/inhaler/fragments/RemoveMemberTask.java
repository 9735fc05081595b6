package com.quavoto.inhaler.fragments;

import com.perm.kate.api.User;

class RemoveMemberTask implements Runnable {

    final MemberListFragment fragment;
    final User user;

    RemoveMemberTask(final MemberListFragment fragment, final User user) {
        super();
        this.fragment  = fragment;
        this.user = user;
    }

    /**
     * Runs on its own thread and calls removeGroupMember with the parent's groupId and the user's uid. Exceptions
     * are only printed.
     */
    public void run()  {
        try {
            ((GroupMembersFragment) fragment.getParentFragment()).api.removeGroupMember(((GroupMembersFragment) fragment.getParentFragment()).groupId, user.uid);
        } catch (Exception e) {e.printStackTrace();}
    }
}
