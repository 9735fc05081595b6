package com.quavoto.inhaler;

import java.util.Comparator;

/**
 * Orders album groups by the name helper.getGenreName returns for each group, ignoring case.
 */
class
AlbumComparator implements Comparator
{
	AlbumComparator(MusicTabsFragment f) { musicFragment = f; }
	
	final MusicTabsFragment musicFragment;
	
	public int compareAlbums(com.perm.kate.api.Genre a1, com.perm.kate.api.Genre a2)
	{
		return helper.getGenreName(Lounge.context, a1.genreId).compareToIgnoreCase(helper.getGenreName(Lounge.context, a2.genreId));
	}
	
	@Override
	public int compare(Object o1, Object o2) { return compareAlbums((com.perm.kate.api.Genre) o1, (com.perm.kate.api.Genre) o2); }
}
