/*
 * Connects the toolbar SearchView to GroupMembersFragment: submitting runs a server search and
 * jumps to the members tab, and clearing the text restores the members list saved before
 * searching.
 */
package com.quavoto.inhaler.fragments;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final GroupMembersFragment owner;

    SearchQueryListener(final GroupMembersFragment owner) {
        super();
        this.owner = owner;
    }

    public boolean onQueryTextChange (String s) {
        try {
            // The first edit snapshots members into savedMembers; while a snapshot exists, an
            // empty query restores it and clears it. Example: with 100 members, typing a saves
            // 100; submitting fills members with results; erasing to empty brings the 100 back and
            // empties the snapshot.
            if ((s!=null) && ((s.length()!=0) || (owner.savedMembers.size()<=0))) {
                if ( owner.savedMembers.size()==0) { owner.savedMembers.addAll( owner.members); }
            }
            else  {
                owner.members.clear();
                owner.members.addAll( owner.savedMembers);
                if (( owner.membersTab!=null) && ( owner.membersTab.adapter!=null)) {
                     owner.membersTab.adapter.notifyDataSetChanged();
                }
                 owner.savedMembers.clear();
            }
        } catch (Exception e) {e.printStackTrace();}
        return true;
    }

    public boolean onQueryTextSubmit (String s)  {
        owner.searchMembers(s);
        // Page 0 is always the members tab, the first one GroupMembersFragment adds.
        owner.pager.setCurrentItem(0);
        return true;
    }
}
