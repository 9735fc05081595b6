package com.quavoto.inhaler.fragments;

class RemoveMemberRunnable implements Runnable {

    final ConfirmRemoveListener owner;

    RemoveMemberRunnable(ConfirmRemoveListener owner) {
        this.owner = owner;
    }

    /**
     * Same removeGroupMember call as RemoveMemberTask, reached through the confirm listener chain. Exceptions are
     * only printed.
     */
    public void run()  {
        try {
            ((GroupMembersFragment) owner.owner.fragment.getParentFragment()).api.removeGroupMember(((GroupMembersFragment) owner.owner.fragment.getParentFragment()).groupId, owner.owner.user.uid);
        } catch (Exception e) {e.printStackTrace();}
    }
}
