/*
 * Main-thread end of a genre refresh: appends the parent's freshly regrouped genreGroups to the
 * adapter that loadAudios cleared, updates the empty label, then redraws the list. Failures are
 * only printed.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class GenresAppendCallback implements Handler.Callback {
	final GenresFragment fragment;
	GenresAppendCallback(GenresFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		try
		{
			this.fragment.adapter.addAll(((MusicTabsFragment) this.fragment.getParentFragment()).genreGroups);
			this.fragment.updateEmptyView();
			this.fragment.adapter.notifyDataSetChanged();
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
		return true;
	}

}
