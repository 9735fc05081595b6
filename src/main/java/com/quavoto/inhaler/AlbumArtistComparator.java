/*
 * Orders albums by artist name, ignoring case, so the album grid reads alphabetically by
 * performer.
 */
package com.quavoto.inhaler;

import com.quavoto.inhaler.LastfmApi.Album;

import java.util.Comparator;

class AlbumArtistComparator implements Comparator {

	final AlbumsGridFragment fragment;
	
	AlbumArtistComparator(AlbumsGridFragment f){
		fragment=f;
	}
	
	public int compareByArtist(Album a1,Album a2){
		return a1.artist.name.compareToIgnoreCase(a2.artist.name);
	}
	
	@Override
	public int compare(Object o1,Object o2){
		// This is a raw Comparator, so both arguments are cast to Album and any other element type
		// throws ClassCastException.
		return compareByArtist((Album)o1,(Album)o2);
	}

}
