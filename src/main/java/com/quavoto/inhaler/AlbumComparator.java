package com.quavoto.inhaler;

import java.util.Comparator;

/**
 * Orders album groups by the name Utils.getAlbumName returns for each group, ignoring case.
 */
class
AlbumComparator implements Comparator
{
	AlbumComparator(MusicTabsFragment f) { musicFragment = f; }
	
	final MusicTabsFragment musicFragment;
	
	public int compareAlbums(com.perm.kate.api.w a1, com.perm.kate.api.w a2)
	{
		return Utils.getAlbumName(a1.a).compareToIgnoreCase(Utils.getAlbumName(a2.a));
	}
	
	@Override
	public int compare(Object o1, Object o2) { return compareAlbums((com.perm.kate.api.w) o1, (com.perm.kate.api.w) o2); }
}
