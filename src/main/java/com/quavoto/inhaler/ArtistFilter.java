/*
 * Filters the adapter's artists by a case-insensitive substring of the artist name, then rebuilds
 * the adapter's contents from the matches. Matching always runs over the adapter's
 * displayedArtists copy, so an earlier narrow search does not shrink what a later one can find. A
 * null or empty query restores that full copy. For example, the query "Ab" becomes "ab" and
 * matches "ABBA" and "Kabir".
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.quavoto.inhaler.LastfmApi.Artist;

import java.util.ArrayList;
import java.util.List;

class ArtistFilter extends Filter {
	
	final ArtistListAdapter adapter;
	
	ArtistFilter(ArtistListAdapter adapter){
		this.adapter = adapter;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		
		FilterResults result = new FilterResults();
		if(constraint != null && constraint.toString().length() > 0){
			List newList = new ArrayList();
			for(Object pl : adapter.displayedArtists){
				if (((Artist) pl).name.toLowerCase().contains(constraint))
					newList.add(pl);
			}
			result.values = newList;
			result.count = newList.size();
		}else{
			result.values = adapter.displayedArtists;
			result.count = adapter.displayedArtists.size();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		
		adapter.clear();
		List l = (List) results.values;
		for(Object p : l)
			adapter.add((Artist) p);
		adapter.notifyDataSetChanged();
	}	
}
