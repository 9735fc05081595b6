/*
 * Narrows the adapter's full track list to those whose track name or artist name contains the
 * query, ignoring case, and then rebuilds the adapter's shown items from the matches.
 * performFiltering builds the result off the UI thread, and publishResults copies it into the
 * adapter.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import com.quavoto.inhaler.LastfmApi.Track;

import java.util.ArrayList;
import java.util.List;

class FeedFilter extends Filter {
	final TrackListAdapter adapter;

	FeedFilter(TrackListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
        // NOTE: this function is *always* called from a background thread, and
        // not the UI thread.
		if (constraint != null) constraint = constraint.toString().toLowerCase();
		FilterResults result = new FilterResults();
		// A null or empty query returns allTracks itself, so every track shows again. Otherwise,
		// for example, "Bo" becomes "bo" and keeps a track named "Bolero" or one by an artist
		// named "Bob".
		if(constraint != null && constraint.toString().length() > 0)  {
			List<Track> filtered = new ArrayList<Track>();
			for (Track track: (List<Track>) adapter.allTracks) {
				if(track.name.toLowerCase().contains(constraint) || track.artist.name.toLowerCase().contains(constraint))
					filtered.add(track);
			}
			result.values = filtered;
			result.count = filtered.size();
		} else {
			result.values = adapter.allTracks;
			result.count = adapter.allTracks.size();
		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence contraint, FilterResults results) {
		adapter.clear();
		for (Track track: (List<Track>) results.values) {
			adapter.add(track);
		}
		adapter.notifyDataSetChanged();
	}
}
