/*
 * Applies LoadMembersTask results on the thread that created the Handler. Each section message
 * copies the matching loaded list into the list the tabs display, and message 4 hides the progress
 * bar and refreshes every tab. Lists are refilled in place with clear and addAll, so they stay the
 * same objects MemberListFragment passed to its adapters.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MembersUpdateHandler implements Handler.Callback {
    final GroupMembersFragment owner;

    MembersUpdateHandler(final GroupMembersFragment owner) {
        super();
        this.owner = owner;
    }

    public boolean handleMessage(Message message) {
        // Codes are 0 members, 1 requests, 2 admins, 5 unsure, 6 friends and 4 done; any other
        // code is ignored.
        switch(message.what)  {
            case 0: {
                owner.members.clear();
                owner.members.addAll(owner.loadedMembers);
                break;
            }
            case 1: {
                owner.requests.clear();
                owner.requests.addAll(owner.loadedRequests);
                break;
            }
            case 2: {
                owner.admins.clear();
                owner.admins.addAll(owner.loadedAdmins);
                break;
            } case 4: {
                try {
                    owner.progressBar.setVisibility(View.GONE);
                    owner.membersTab.adapter.notifyDataSetChanged();
                    owner.membersTab.updateEmptyState();

                    // requestsTab exists only for closed groups viewed by an admin, and unsureTab
                    // only for events, so both are checked.
                    if (owner.requestsTab!=null) {
                        owner.requestsTab.adapter.notifyDataSetChanged();
                        owner.requestsTab.updateEmptyState();
                    }

                    owner.friendsTab.adapter.notifyDataSetChanged();
                    owner.friendsTab.updateEmptyState();

                    if (owner.unsureTab!=null) {
                        owner.unsureTab.adapter.notifyDataSetChanged();
                        owner.unsureTab.updateEmptyState();
                    }

                    // managementTab comes last, so when it is absent the resulting exception is
                    // caught only after the other tabs have refreshed.
                    owner.managementTab.adapter.notifyDataSetChanged();
                    owner.managementTab.updateEmptyState();
                } catch (Exception e) { e.printStackTrace(); }
                break;
            } case 5: {
                owner.unsure.clear();
                owner.unsure.addAll(owner.loadedUnsure);
                break;
            } case 6: {
                owner.friends.clear();
                owner.friends.addAll(owner.loadedFriends);
                break;
            }
        }
        // Returning true tells the Handler the message is consumed.
        return true;
    }
}
