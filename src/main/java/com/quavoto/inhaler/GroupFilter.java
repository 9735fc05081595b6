/*
 * Filters a GroupListAdapter's artists by case-insensitive substring match on artistName. Matching
 * runs in performFiltering, on the Filter's worker thread; publishResults then empties the adapter
 * and re-adds the matches.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class GroupFilter extends Filter {
    final GroupListAdapter adapter;

    GroupFilter(GroupListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Lowercased once here and compared against lowercased names, so the query "ABB" matches
        // the name "Abba".
        if (constraint != null) constraint = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.toString().length() > 0) {
            ArrayList filters = new ArrayList();

            // Scans adapter.items, the full copy made when the adapter was built, rather than the
            // rows now shown, so widening a query can bring back rows that were filtered out.
            for (int i = 0, l = adapter.items.size(); i < l; i++) {
                com.perm.kate.api.Artist c = (com.perm.kate.api.Artist)adapter.items.get(i);
                if(c.artistName.toLowerCase().contains(constraint))
                    filters.add(c);
            }
            results.values = filters;
            results.count = filters.size();
        }

        else {
            // A null or empty query returns every item.
            results.values = adapter.items;
            results.count = adapter.items.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // Replaces the adapter's contents with the result list, then notifies the view once.
        adapter.clear();
        for (com.perm.kate.api.Artist p : (List<com.perm.kate.api.Artist>) results.values) {
            adapter.add(p);
        }
        adapter.notifyDataSetChanged();
    }
}
