/*
 * Narrows the adapter's rows to albums whose name contains the typed text, ignoring case.
 * performFiltering searches adapter.filteredAlbums, the copy the adapter made of its albums, so
 * each query starts from that copy and not from the last result. An empty or null query returns
 * the whole copy, and publishResults refills the adapter with the result.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.quavoto.inhaler.LastfmApi.Album;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AlbumFilter extends Filter
{
	final AlbumListAdapter adapter;

	AlbumFilter(AlbumListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	protected FilterResults performFiltering(CharSequence constraint)
	{
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		FilterResults result = new FilterResults();
		if( constraint != null && constraint.toString().length() > 0 )
		{
			List filt = new ArrayList();
			for( Iterator it = adapter.filteredAlbums.iterator(); it.hasNext(); )
			{
				Album g = (Album) it.next();
				if( g.name.toLowerCase().contains(constraint) )
				{
					filt.add(g);
				}
			}
			result.values = filt;
			result.count = filt.size();
		}
		else
		{
			result.values = adapter.filteredAlbums;
			result.count = adapter.filteredAlbums.size();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		// clear and add act on the list the adapter was built with, which is why the search source
		// has to be the separate filteredAlbums copy.
		adapter.clear();
		Iterator it = ((List) results.values).iterator();
		do
		{
			if( !it.hasNext() )
			{
				break;
			}
			Album g = (Album) it.next();
			adapter.add(g);
		}while( true );
		adapter.notifyDataSetChanged();
	}

}
