/*
 * Filters AudioAdapter rows by a case-insensitive substring match on title or artist. It searches
 * the adapter's filteredAudios copy and publishes the matches by clearing the adapter and adding
 * them back. An empty query restores every track in that copy.
 */
package com.quavoto.inhaler;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class AudioFilter extends Filter {

	final AudioAdapter adapter;

	AudioFilter(AudioAdapter audioAdapter) {
		this.adapter = audioAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence query) {
		query = query.toString().toLowerCase();

		FilterResults result = new FilterResults();

		if ((query != null) && (query.toString().length() > 0)) {
			List<com.perm.kate.api.Audio> filteredAudios = new ArrayList<com.perm.kate.api.Audio>();

			for (com.perm.kate.api.Audio at : (ArrayList<com.perm.kate.api.Audio>) adapter.filteredAudios) {
				// A track matches if either field contains the query; the query "ro" matches the
				// artist "Rock" whatever the title is.
				if (at.title.toLowerCase().contains(query)
						|| at.artist.toLowerCase().contains(query)) {
					filteredAudios.add(at);
				}
			}

			result.values = filteredAudios;
			result.count = filteredAudios.size();
		} else {
			result.values = adapter.filteredAudios;
			result.count = adapter.filteredAudios.size();
		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// The whole content is replaced, and one notifyDataSetChanged at the end redraws the list.
		adapter.clear();

		for (com.perm.kate.api.Audio at : (List<com.perm.kate.api.Audio>) results.values) {
			adapter.add(at);
		}
		adapter.notifyDataSetChanged();
	}
}
