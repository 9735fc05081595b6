/*
 * Removes a member from the list of the dismiss listener's fragment, then calls editManager for
 * that user on the parent GroupMembersFragment's api. Any exception, including one from a parent
 * of another type, is printed and swallowed, so the removal from the list stays.
 */
package com.quavoto.inhaler.fragments;

class RemoveItemRunnable implements Runnable {
    final ConfirmDismissListener holder;

    RemoveItemRunnable(ConfirmDismissListener confirmDismissListener) {
        holder =confirmDismissListener;
    }

    @Override
    public void run() {
        try {
            holder.owner.fragment.adapter.remove(holder.owner.user);
            ((GroupMembersFragment)holder.owner.fragment.getParentFragment()).api.editManager(((GroupMembersFragment)holder.owner.fragment.getParentFragment()).groupId,holder.owner.user.uid,null,false,null,null,null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
