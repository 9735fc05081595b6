package com.quavoto.inhaler;

/**
 * Callback taking the previous and the new PagerAdapter, in that order.
 */
interface OnAdapterChangedListener 
{
	public void onAdapterChanged(android.support.v4.view.PagerAdapter oldAdapter, android.support.v4.view.PagerAdapter newAdapter);
}
