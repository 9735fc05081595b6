/*
 * Filters album entries by a case-insensitive substring match on their names, always searching the
 * static AlbumAdapter.allItems rather than the rows currently shown. performFiltering builds the
 * result, and publishResults then replaces the adapter's contents with it.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AlbumFilter4 extends Filter
{
	final AlbumAdapter adapter;

	AlbumFilter4(AlbumAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint)
	{
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		FilterResults result = new FilterResults();
		// A null or empty query returns the whole list, which restores every entry.
		if (constraint != null && constraint.toString().length() > 0)
		{
			List<ImageEntry> filtered = new ArrayList();

			for (ImageEntry item : AlbumAdapter.allItems)
			{
				if (item.name.toLowerCase().contains(constraint))
				{
					filtered.add(item);
				}
			}
			result.values = filtered;
			result.count = filtered.size();
		}
		else
		{
			result.values = AlbumAdapter.allItems;
			result.count = AlbumAdapter.allItems.size(); 
		}
		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		// Clearing first makes the results replace the shown rows instead of being appended to
		// them.
		adapter.clear();
		Iterator<ImageEntry> iterator = ((List<ImageEntry>) results.values).iterator();
		while (iterator.hasNext())
		{
			adapter.add(iterator.next());
		}
		adapter.notifyDataSetChanged();
	}
}
