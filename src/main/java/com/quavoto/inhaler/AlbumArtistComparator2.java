package com.quavoto.inhaler;

import com.quavoto.inhaler.LastfmApi.Album;

import java.util.Comparator;

class AlbumArtistComparator2 implements Comparator {

	final CachedAlbumsFragment owner;

	AlbumArtistComparator2(CachedAlbumsFragment owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Both arguments must be Album; anything else throws ClassCastException.
		return compareArtists((Album) arg0, (Album) arg1);
	}

	/**
	 * Orders albums by artist name, ignoring case. Two albums by the same artist compare as 0 and
	 * keep their existing order in a stable sort.
	 */
	public int compareArtists(Album arg0, Album arg1) {

		int comp = arg0.artist.name.compareToIgnoreCase(arg1.artist.name);
		return comp;
	}
}
