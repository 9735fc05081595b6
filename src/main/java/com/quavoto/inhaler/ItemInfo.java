/*
 * Holds per-page bookkeeping for one adapter object; ItemInfoComparator orders these by position.
 */
package com.quavoto.inhaler;

class ItemInfo 
{
	Object object;
	int position;
	boolean scrolling;
	float offset;
	float widthFactor;
}
