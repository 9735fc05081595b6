package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filters the static PhotoAdapter.photos, not the adapter's current contents, so each query starts
 * from the full list.
 */
class PhotoFilter extends Filter
{
    final PhotoAdapter adapter;

    PhotoFilter(PhotoAdapter photoadapter)
    {
        adapter = photoadapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charsequence)
    {
        // toLowerCase() uses the default locale for both the query and the titles, so matching is
        // a case-insensitive substring test.
        CharSequence query = charsequence == null ? null : charsequence.toString().toLowerCase();
        FilterResults filterresults = new FilterResults();
        // A null or empty query returns PhotoAdapter.photos itself, not a copy.
        if (query == null || query.toString().length() <= 0)
        {
            filterresults.values = PhotoAdapter.photos;
            filterresults.count = PhotoAdapter.photos.size();
        } else
        {
            ArrayList arraylist = new ArrayList();
            Iterator iterator = PhotoAdapter.photos.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Photo photo = (Photo)iterator.next();
                // photo.phototext must not be null.
                if (photo.phototext.toString().toLowerCase().contains(query))
                {
                    arraylist.add(photo);
                }
            } while (true);
            filterresults.values = arraylist;
            filterresults.count = arraylist.size();
        }
        return filterresults;
    }

    @Override
    protected void publishResults(CharSequence charsequence, FilterResults filterresults)
    {
        // Runs on the UI thread. clear() empties the list the adapter was built with, so that list
        // must not be PhotoAdapter.photos; otherwise an empty query would re-add from an emptied
        // list.
        adapter.clear();
        Iterator iterator = ((List)filterresults.values).iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Photo photo = (Photo)iterator.next();
            adapter.add(photo);
        } while (true);
        adapter.notifyDataSetChanged();
    }
}
