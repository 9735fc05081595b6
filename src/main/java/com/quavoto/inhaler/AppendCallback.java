/*
 * Handles the message from the second path of AudioListFragment2.loadItems: it refills the cleared
 * adapter from the parent's artistGroups, refreshes the empty text, and only prints exceptions.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class
AppendCallback implements Handler.Callback
{
	AppendCallback(AudioListFragment2 f) { fragment = f; }
	
	final AudioListFragment2 fragment;
	
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			fragment.adapter.addAll(((MusicTabsFragment) fragment.getParentFragment()).artistGroups);
			fragment.updateEmptyState();			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
}
