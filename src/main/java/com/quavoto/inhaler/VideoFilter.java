/*
 * Narrows a VideoListAdapter's rows to those whose title contains the query, ignoring case.
 * performFiltering builds the result on the Filter's worker thread. publishResults then refills
 * the adapter on the UI thread and notifies the list.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter by title. Results always come from the adapter's full filteredVideos copy, never
 * from the previous result.
 */
class VideoFilter extends Filter {
    final VideoListAdapter adapter;

    VideoFilter(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Both the query and the title are lowercased, so the query "Cat" matches a title "My CAT
        // clip".
        if (constraint != null) constraint = constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();
        if (constraint != null && constraint.toString().length() > 0) {
            List<Video> filteredItems = new ArrayList<>();

            for (int i = 0, l = adapter.filteredVideos.size(); i < l; i++) {
                Video video = adapter.filteredVideos.get(i);
                if (video.title.toLowerCase().contains(constraint))
                    filteredItems.add(video);
            }
            result.values = filteredItems;
            result.count = filteredItems.size();
        } else {
            // A null or empty query yields filteredVideos itself, so publishResults restores every
            // row.
            result.values = adapter.filteredVideos;
            result.count=adapter.filteredVideos.size();
        }

        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Clearing empties the adapter's backing list, not filteredVideos, so the next filter pass
        // still sees all rows.
        adapter.clear();
        for (Video video : (List<Video>) results.values) {
            adapter.add(video);
        }
        adapter.notifyDataSetChanged();
    }
}
