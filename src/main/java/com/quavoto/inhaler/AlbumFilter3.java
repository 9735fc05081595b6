/*
 * Filters an album adapter by title. The search runs over the adapter's visibleAlbums list, and
 * the result replaces the adapter's rows. The matching runs in performFiltering, and
 * publishResults applies the result.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;
import java.util.List;

class AlbumFilter3 extends Filter {
    final AlbumListAdapter2 adapter;

    AlbumFilter3(AlbumListAdapter2 a) {
        this.adapter = a;
    }

    protected FilterResults performFiltering(CharSequence constraint) {
        // Lowercasing both the query and each title makes the match case-insensitive. For example,
        // a query of "Ro" matches "Rock" and "Retro".
        constraint = constraint == null ? null : constraint.toString().toLowerCase();

        FilterResults result = new FilterResults();

        // A null or empty query returns all of visibleAlbums, which restores every album.
        if(constraint != null && constraint.toString().length() > 0) {
            List<AudioAlbum> filtered = new ArrayList<AudioAlbum>();

            // Each query searches visibleAlbums, not the rows now shown, so a new query starts
            // from the full set and not from the previous result.
            for (AudioAlbum album : (List<AudioAlbum>) adapter.visibleAlbums){
                String name = album.title;

                if (name.toLowerCase().contains(constraint)) {
                    filtered.add(album);
                }
            }

            result.values = filtered;
            result.count = filtered.size();
        }
        else {
            result.values = adapter.visibleAlbums;
            result.count = adapter.visibleAlbums.size();
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The rows are cleared, refilled in result order, and then redrawn with a single change
        // notice.
        adapter.clear();
        List<AudioAlbum> items = (List<AudioAlbum>) results.values;

        for(AudioAlbum item : items) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
