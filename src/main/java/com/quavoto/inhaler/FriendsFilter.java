/*
 * Filters FriendsAdapter rows by name, ignoring case: a row matches when the lowercased query
 * occurs in first_name or last_name, so "an" matches Anna and Ivan. Every search runs over
 * filteredUsers, the snapshot taken when the adapter was built, so both longer and shorter queries
 * work from the full list. A null or empty query restores that list. publishResults replaces the
 * adapter's contents with the result.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;

class FriendsFilter extends Filter {
	
	final FriendsAdapter adapter;
	
	FriendsFilter(FriendsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    protected FilterResults performFiltering(CharSequence constraint) {
        if (constraint != null) constraint = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.toString().length() > 0) {
            List filtered = new ArrayList();

            for (User u : (List<User>) adapter.filteredUsers) {
                if (u.first_name.toLowerCase().contains(constraint)
                        || u.last_name.toLowerCase().contains(constraint)) {
                    filtered.add(u);
                }
            }

            results.values = filtered;
            results.count = filtered.size();
        } else {
            results.values = adapter.filteredUsers;
            results.count = adapter.filteredUsers.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    	adapter.clear();
    	for(User u : (List<User>) results.values)
    		adapter.add(u);
    	
        adapter.notifyDataSetChanged();
    }
}
