/*
 * First-load end of genre grouping, run on the handler's thread: builds the adapter over a copy of
 * the parent's genreGroups, attaches it to the list, updates the empty label and stops the refresh
 * spinner.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class GenresCreatedCallback implements Handler.Callback {
	final GenresFragment fragment;
	GenresCreatedCallback(GenresFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		try
    	{
			this.fragment.adapter = new ArtistAdapter(this.fragment.getActivity(), new ArrayList(((MusicTabsFragment) this.fragment.getParentFragment()).genreGroups));
    		this.fragment.adapter.setShadowEnabled(true);
    		this.fragment.listView.setAdapter(this.fragment.adapter);
    		this.fragment.updateEmptyView();
    		if (this.fragment.refreshLayout != null)
    		{
    			this.fragment.refreshLayout.setRefreshing(false);
    		}
    	}
    	catch(Exception ex)
    	{
    		// A null genreGroups throws in the copy, which skips every later step, stopping the
    		// spinner included.
    		ex.printStackTrace();
    	}
    	
        return true;
	}

}
