package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring match on titles over allTopics; a null or empty query returns
 * everything.
 */
class TopicFilter extends Filter {
	
    final TopicListAdapter adapter;

    TopicFilter(TopicListAdapter wallListAdapter) {
        adapter = wallListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        constraint = constraint == null ? null : constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();

        if(constraint != null && constraint.toString().length() >0){
            List<ad> filteredItems = new ArrayList<ad>();

            for(ad g : (List<ad>) adapter.allTopics){
                // Both sides are lowercased, so "Rules" matches "ru".
                if(g.c.toLowerCase().contains(constraint)){
                    filteredItems.add(g);
                }
            }
            result.values = filteredItems;
            result.count = filteredItems.size();
        }else{
            result.values = adapter.allTopics;
            result.count = adapter.allTopics.size();
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread, replacing the adapter's contents before notifying the list.
        adapter.clear();

        for(ad g : (List<ad>)results.values){
            adapter.add(g);
        }
        adapter.notifyDataSetChanged();
    }

}
