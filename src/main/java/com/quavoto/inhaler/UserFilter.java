/*
 * performFiltering builds the match list on the Filter's worker thread. publishResults then, on
 * the UI thread, replaces the adapter's contents with that list and notifies the adapter.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter by a case-insensitive substring match on a user's first_name or last_name fields. An empty
 * query restores the full sortedUsers list.
 */
class UserFilter extends Filter {
	final UserListAdapter adapter;

	UserFilter(UserListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// The query is lowercased once and compared with lowercased names, so "an" matches both
		// "Anna" and "Ivanov".
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		FilterResults result = new FilterResults();
		if (constraint != null && constraint.toString().length() > 0) {
			List<User> filt = new ArrayList<User>();
			// Matches are taken from sortedUsers, not from the adapter's current rows, so a
			// narrower query never depends on an earlier result.
			for (User u: adapter.sortedUsers) {
				if (u.first_name.toLowerCase().contains(constraint) || u.last_name.toLowerCase().contains(constraint))
					filt.add(u);
			}

			result.values = filt;
			result.count = filt.size();
		} else {
			result.values = adapter.sortedUsers;
			result.count = adapter.sortedUsers.size();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.clear();
		for (User u: (List<User>) results.values) {
			adapter.add(u);
		}

		adapter.notifyDataSetChanged();
	}
}
