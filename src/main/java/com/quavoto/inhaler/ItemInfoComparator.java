package com.quavoto.inhaler;

import java.util.Comparator;

/**
 * Orders ItemInfo records by ascending position. The raw compare casts both arguments, so only
 * ItemInfo instances may be passed.
 */
final class ItemInfoComparator implements Comparator 
{
	public int compareIndex(ItemInfo lhs, ItemInfo rhs) {
	    return lhs.position - rhs.position;
	}

	@Override
	public int compare(Object lhs, Object rhs) 
	{
		return compareIndex((ItemInfo)lhs, (ItemInfo)rhs);
	}
}
