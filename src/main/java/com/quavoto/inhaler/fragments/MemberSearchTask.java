/*
 * Runs a member search for one query on a worker thread and stores the result list in the owner's
 * searchResults. It then posts message 0 so SearchResultHandler applies the list on the handler's
 * thread; if the search throws, nothing is posted.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;

import java.util.ArrayList;

class MemberSearchTask implements Runnable {
    final String       query;
    final GroupMembersFragment     owner;
    final Handler   handler;

    MemberSearchTask    (final GroupMembersFragment owner, final String query, final Handler handler) {
        super();
        this.owner   = owner;
        this.query   = query;
        this.handler = handler;
    }

    public void run()  {
        try {
            ArrayList searchResults = owner.api.searchGroupMembers(query, owner.groupId);
            // Written before the message is sent, so the handler reads this result.
            owner.searchResults = searchResults;
            handler.sendEmptyMessage(0);
        } catch (Exception ex) {ex.printStackTrace();}
    }
}
