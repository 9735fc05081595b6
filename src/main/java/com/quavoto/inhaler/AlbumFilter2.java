/*
 * Filters an AlbumsAdapter's albums by a case-insensitive substring of album.title.
 * performFiltering builds the list of matches from the adapter's unfilteredAlbums copy.
 * publishResults then refills the adapter with that list and notifies the grid.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Album;

import java.util.ArrayList;
import java.util.List;

class AlbumFilter2 extends Filter
{
    final AlbumsAdapter adapter;

    AlbumFilter2(AlbumsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {

        // constraint must not be null because it is dereferenced here first. Lowercasing uses the
        // default locale.
        String filterSeq = constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();
        if (filterSeq != null && filterSeq.toString().length() > 0)
        {
            List filter = new ArrayList();

            // Matching always runs against unfilteredAlbums, not against the adapter's current
            // contents. A shorter query after a longer one therefore widens the list again.
            for (Album d : (List<Album>) adapter.unfilteredAlbums)
            {
                if (d.title.toLowerCase().contains(filterSeq))
                {
                    filter.add(d);
                }
            }
            result.values = filter;
            result.count = filter.size();
        } else
        {
            result.values = adapter.unfilteredAlbums;
            result.count = adapter.unfilteredAlbums.size();
        }

        return result;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults)
    {
        // clear() empties the adapter's backing list, so the separate copy in unfilteredAlbums is
        // what lets an empty query bring every album back.
        adapter.clear();
        for (Album d : (List<Album>) filterResults.values)
        {
            adapter.add(d);
        }
        adapter.notifyDataSetChanged();

    }
}
