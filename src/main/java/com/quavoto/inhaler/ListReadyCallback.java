/*
 * Runs once GroupingTask has posted: builds the adapter from a copy of the parent's artistGroups,
 * attaches it with filtering enabled, refreshes the empty text and stops the refresh spinner;
 * exceptions are only printed.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ListReadyCallback implements Handler.Callback
{
	ListReadyCallback(AudioListFragment2 f) { fragment = f; }
	
	final AudioListFragment2 fragment;
	
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			fragment.adapter = new GroupListAdapter(fragment.getActivity(), new ArrayList(((MusicTabsFragment) fragment.getParentFragment()).artistGroups));
			fragment.listView.setAdapter(fragment.adapter);
			fragment.adapter.setFilterEnabled(true);
			fragment.updateEmptyState();
			
			if(fragment.swipeRefresh != null)
				fragment.swipeRefresh.setRefreshing(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
}
