/*
 * Runs on its own thread: stores groupByArtist's result in the parent's artistGroups, then posts
 * message 0 so ListReadyCallback can build the adapter.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;

class
GroupingTask implements Runnable
{
	GroupingTask(AudioListFragment2 f, ArrayList a, Handler h) { fragment = f; list = a; handler = h; }
	
	final AudioListFragment2 fragment;
	final ArrayList list;
	final Handler handler;
	
	@Override
	public void run()
	{
		((MusicTabsFragment) fragment.getParentFragment()).artistGroups = MusicTabsFragment.groupByArtist(list);
		handler.sendEmptyMessage(0);
	}
}
