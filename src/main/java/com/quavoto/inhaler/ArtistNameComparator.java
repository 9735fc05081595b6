package com.quavoto.inhaler;

import java.util.Comparator;

/**
 * Orders artist groups by name, ignoring case. groupByArtist uses it.
 */
final class
ArtistNameComparator implements Comparator
{
	public int compareArtists(com.perm.kate.api.d g1, com.perm.kate.api.d g2) { return g1.a.compareToIgnoreCase(g2.a); }
	
	@Override
	public int compare(Object o1, Object o2) { return compareArtists((com.perm.kate.api.d) o1, (com.perm.kate.api.d) o2); }
}
