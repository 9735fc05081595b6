/*
 * Searches topic titles over the adapter's full list, ignoring case. performFiltering builds the
 * matching subset off the UI thread, and publishResults replaces the adapter's shown rows with it.
 * A null or empty query restores all topics.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.GroupTopic;

import java.util.ArrayList;
import java.util.List;

class TopicFilter extends Filter {
	
    final TopicListAdapter adapter;

    TopicFilter(TopicListAdapter wallListAdapter) {
        adapter = wallListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The query is lower-cased once, e.g. "Rul" becomes "rul", which then matches a title
        // "Rules" after that title is lower-cased too.
        constraint = constraint == null ? null : constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();

        if(constraint != null && constraint.toString().length() >0){
            List<GroupTopic> filteredItems = new ArrayList<GroupTopic>();

            for(GroupTopic g : (List<GroupTopic>) adapter.allTopics){
                if(g.title.toLowerCase().contains(constraint)){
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
        // Clearing empties the adapter's shown list only; allTopics is a separate copy made in the
        // adapter's constructor, so it stays whole.
        adapter.clear();

        for(GroupTopic g : (List<GroupTopic>)results.values){
            adapter.add(g);
        }
        adapter.notifyDataSetChanged();
    }

}
