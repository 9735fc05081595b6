/*
 * Orders Album objects by their artist name, ignoring case, for use as a raw Comparator over
 * albums.
 */
package com.quavoto.inhaler;

import com.quavoto.inhaler.LastfmApi.Album;

import java.util.Comparator;

class AlbumArtistComparator2 implements Comparator {

	final CachedAlbumsFragment owner;

	AlbumArtistComparator2(CachedAlbumsFragment owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareArtists((Album) o1, (Album) o2);
	}

	public int compareArtists(Album a1, Album a2) {

		// Both artists and their names must be non-null; "abba" and "ABBA" compare as 0, so such
		// albums keep no defined order between them.
		int comp = a1.artist.name.compareToIgnoreCase(a2.artist.name);
		return comp;
	}
}
