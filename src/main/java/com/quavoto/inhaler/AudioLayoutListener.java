/*
 * Runs after the first layout pass to set the refresh spinner from the parent MusicMainFragment's
 * initialized flag, then unregisters itself so later layouts leave the spinner alone.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class AudioLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final AudioGridFragment2 fragment;

	AudioLayoutListener(AudioGridFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout()
	{
		fragment.refreshLayout.setRefreshing(((MusicMainFragment) fragment.getParentFragment()).initialized);
		fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
