/*
 * Filters GroupListAdapter2 by a case-insensitive substring of each group name. performFiltering
 * builds its result from the adapter's allGroups snapshot, so each query starts from the full list
 * rather than the rows now shown. publishResults then replaces the adapter contents with that
 * result.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.List;

class GroupFilter2 extends Filter {
    final GroupListAdapter2 adapter;

    GroupFilter2(GroupListAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Both sides are lower-cased, so matching ignores case and accepts any substring of name.
        constraint = constraint != null ? constraint.toString().toLowerCase() : null;
        FilterResults result = new FilterResults();
         // A null or empty query returns allGroups itself, with its full size.
         if(constraint != null && constraint.toString().length() > 0)
         {
            List<Group> filteredItems = new ArrayList<Group>();
            for(Group item : adapter.allGroups)
            {
                // For example, the query "MUS" becomes "mus" and matches both "Music Club" and
                // "Jazz music".
                if(item.name.toLowerCase().contains(constraint)){
                    filteredItems.add(item);
                }
            }
            result.count = filteredItems.size();
            result.values = filteredItems;
         }
         else
         {
            result.count = adapter.allGroups.size();
                result.values = adapter.allGroups;  
         }
         return result;


    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

    @SuppressWarnings("unchecked")
    List<Group> filteredItems = (List<Group>)results.values; 
    // allGroups is a separate copy from the adapter's backing list, so clearing the adapter here
    // does not empty the list being re-added.
    adapter.clear();
    for (Group item : filteredItems) {
        adapter.add(item);
    }
    adapter.notifyDataSetChanged();
    }



}
