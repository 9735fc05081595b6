/*
 * Orders Artist objects by name, ignoring case, for the sort in ArtistsFragment2.loadArtists;
 * compare casts both arguments and hands them to compareByName.
 */
package com.quavoto.inhaler;

import java.util.Comparator;

class ArtistNameComparator2 implements Comparator {
	final ArtistsFragment2 fragment;
	
	ArtistNameComparator2(ArtistsFragment2 artistsFragment) {
		super();
		fragment = artistsFragment;
	}
	
	/**
	 * A null name on either artist throws NullPointerException.
	 */
	public int compareByName(com.quavoto.inhaler.LastfmApi.Artist a1, com.quavoto.inhaler.LastfmApi.Artist a2) {
		return a1.name.compareToIgnoreCase(a2.name);
	}
	@Override
	public int compare(Object a1, Object a2) {
		return compareByName((com.quavoto.inhaler.LastfmApi.Artist) a1, (com.quavoto.inhaler.LastfmApi.Artist) a2);
	}
}
