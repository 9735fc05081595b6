/*
 * Filters GroupInvitesAdapter by a case-insensitive substring of the group name. performFiltering
 * scans the adapter's allGroups snapshot on the filter thread, and publishResults refills the
 * adapter with the matches. An empty query restores every group in the snapshot.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.List;

class GroupInvitesFilter extends Filter {

    final GroupInvitesAdapter adapter;

    GroupInvitesFilter(GroupInvitesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        CharSequence s = charSequence.toString().toLowerCase();

        FilterResults results = new FilterResults();
        if (s != null && s.toString().length() > 0) {
            ArrayList<Group> foundFriends = new ArrayList<>();
            for (Group friend : adapter.allGroups) {
                String name = friend.name.toLowerCase();
                // For example, the query "Club" becomes "club" and matches "Book Club".
                if (name.contains(s))
                    foundFriends.add(friend);
            }

            results.values = foundFriends;
            results.count = foundFriends.size();

        } else {
            results.values = adapter.allGroups;
            results.count = adapter.allGroups.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // clear and add write through to the adapter's backing list, so groups afterwards holds
        // only the matches.
        adapter.clear();
        for (Group group : (List<Group>) filterResults.values) adapter.add(group);
        adapter.notifyDataSetChanged();
    }

}
