/*
 * Starts a fresh artist load whenever the user pulls the fragment's grid down to refresh.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class AudioRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final AudioGridFragment2 fragment;

	AudioRefreshListener(AudioGridFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRefresh()
	{
		fragment.loadAudios();
	}
}
