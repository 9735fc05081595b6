/*
 * One-shot layout listener that sets the swipe spinner from the parent MusicMainFragment's
 * initialized flag, then unregisters itself so later layouts leave the spinner alone.
 */
package com.quavoto.inhaler;

class LayoutReadyListener5 implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	
	final AudioListFragment4 fragment;
	
	LayoutReadyListener5(AudioListFragment4 fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	public void onGlobalLayout()
    {
        fragment.swipeLayout.setRefreshing(((MusicMainFragment)fragment.getParentFragment()).initialized);
        fragment.swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
