/*
 * Filters ArtistAdapter by a case-insensitive substring match of each genre's display name against
 * the query. The search always runs over adapter.allItems, and a null or empty query restores that
 * whole list. publishResults then clears the adapter and re-adds every matching Genre before
 * notifying it.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.perm.kate.api.Genre;

import java.util.ArrayList;
import java.util.List;

class ArtistFilter2 extends Filter {
	final ArtistAdapter adapter;

	ArtistFilter2(ArtistAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		FilterResults result = new FilterResults();
		if (constraint != null && constraint.toString().length() > 0)  {   
			List<Genre> filt = new ArrayList<Genre>();
			for (Genre g: adapter.allItems) {
				if (helper.getGenreName(Lounge.context, g.genreId).toLowerCase().contains(constraint)) filt.add(g);
			}

			result.values = filt;
			result.count = filt.size();
		} else {
			result.values = adapter.allItems;
			result.count = adapter.allItems.size();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.clear();
		for (Genre u: (List<Genre>) results.values) {
			adapter.add(u);
		}

		adapter.notifyDataSetChanged();
	}
}
