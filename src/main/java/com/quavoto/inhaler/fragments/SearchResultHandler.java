/*
 * Replaces the contents of members with the latest searchResults and refreshes the members tab; it
 * reacts to any message and always reports it handled.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;
import android.os.Message;

class SearchResultHandler implements Handler.Callback {
    final GroupMembersFragment owner;

    SearchResultHandler(final GroupMembersFragment owner) {
        super();
        this.owner = owner;
    }

    public boolean handleMessage (Message message) {
        try {
            // With null results, when no search has completed, the list stays as it is.
            if (owner.searchResults!=null) {
                owner.members.clear();
                owner.members.addAll(owner.searchResults);
                if ((owner.membersTab!=null) && (owner.membersTab.adapter!=null)) {
                    owner.membersTab.adapter.notifyDataSetChanged();
                }
            }
        } catch(Exception e) { e.printStackTrace(); }

        return true;
    }
}
