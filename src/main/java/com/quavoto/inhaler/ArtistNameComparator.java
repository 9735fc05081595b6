/*
 * Orders Artist groups alphabetically by artistName, ignoring case, through the raw Comparator
 * interface; groupByArtist uses it to sort its groups.
 */
package com.quavoto.inhaler;

import java.util.Comparator;

final class
ArtistNameComparator implements Comparator
{
	public int compareArtists(com.perm.kate.api.Artist g1, com.perm.kate.api.Artist g2) { return g1.artistName.compareToIgnoreCase(g2.artistName); }
	
	@Override
	public int compare(Object o1, Object o2) { return compareArtists((com.perm.kate.api.Artist) o1, (com.perm.kate.api.Artist) o2); }
}
