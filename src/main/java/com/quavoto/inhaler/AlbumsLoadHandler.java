/*
 * Runs on the handler's thread once AlbumsLoadTask has built the adapter. It attaches the adapter
 * to the grid, shows the notes only when the adapter is empty, and stops the refresh spinner. The
 * message content is ignored.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlbumsLoadHandler extends Handler {

	final AlbumsGridFragment fragment;

	AlbumsLoadHandler(AlbumsGridFragment f){
		fragment=f;
		
	}
	
	@Override
	public void handleMessage(Message message){
		fragment.gridView.setAdapter(fragment.adapter);
		
		if(fragment.adapter.getCount()==0){
			fragment.noteLayout.setVisibility(View.VISIBLE);
		}
		else{
			fragment.noteLayout.setVisibility(View.GONE);
		}
		
		fragment.swipeRefresh.setRefreshing(false);
	}

}
