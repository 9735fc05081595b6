/*
 * Narrows the photo grid to photos whose text contains the search string, ignoring case.
 * performFiltering builds the matching list from PhotoAdapter.photos off the UI thread.
 * publishResults then replaces the adapter's contents with that list on the UI thread.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PhotoFilter extends Filter
{
    final PhotoAdapter adapter;

    PhotoFilter(PhotoAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        CharSequence query = constraint == null ? null : constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        // A null or empty constraint returns the whole PhotoAdapter.photos list itself, not a
        // copy.
        if (query == null || query.toString().length() <= 0)
        {
            results.values = PhotoAdapter.photos;
            results.count = PhotoAdapter.photos.size();
        } else
        {
            ArrayList matches = new ArrayList();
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
                    matches.add(photo);
                }
            } while (true);
            results.values = matches;
            results.count = matches.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // The adapter is emptied and then refilled in result order.
        adapter.clear();
        Iterator iterator = ((List)results.values).iterator();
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
