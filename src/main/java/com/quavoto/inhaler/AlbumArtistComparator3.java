/*
 * Orders album objects by artist name, ignoring case, for the sort in AlbumsFragment2.loadAlbums;
 * compare casts both arguments to Album and hands them to compareByArtist.
 */
package com.quavoto.inhaler;

import java.util.Comparator;

class AlbumArtistComparator3 implements Comparator {

	final AlbumsFragment2 fragment;
	
	AlbumArtistComparator3(AlbumsFragment2 fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Both albums need a non-null artist with a non-null name, or this throws
	 * NullPointerException.
	 */
	public int compareByArtist(com.quavoto.inhaler.LastfmApi.Album album1, com.quavoto.inhaler.LastfmApi.Album album2) {
		return album1.artist.name.compareToIgnoreCase(album2.artist.name);
	}
	@Override
	public int compare(Object object1, Object object2) {
		return compareByArtist((com.quavoto.inhaler.LastfmApi.Album) object1, (com.quavoto.inhaler.LastfmApi.Album) object2);
	}

}
