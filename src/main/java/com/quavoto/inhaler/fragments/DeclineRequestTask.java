package com.quavoto.inhaler.fragments;

import com.perm.kate.api.User;

class DeclineRequestTask implements Runnable {

    final MemberListFragment fragment;
    final User user;

    DeclineRequestTask(final MemberListFragment fragment, final User user) {
        super();
        this.fragment  = fragment;
        this.user = user;
    }

    /**
     * Runs on its own thread and calls declineGroupRequest with the parent's groupId and the user's uid. Exceptions
     * are only printed.
     */
    public void run()  {
        try {
            ((GroupMembersFragment) fragment.getParentFragment()).api.declineGroupRequest(((GroupMembersFragment) fragment.getParentFragment()).groupId, user.uid);
        } catch (Exception e) {e.printStackTrace();}
    }
}
