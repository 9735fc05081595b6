/*
 * The empty-state refresh button asks the parent library fragment to confirm a full album cache
 * resync.
 */
package com.quavoto.inhaler;

import android.view.View;

class AlbumsRetryClickListener implements View.OnClickListener {

	final AlbumsGridFragment fragment;

	AlbumsRetryClickListener(AlbumsGridFragment f){
		fragment=f;
	}
	
	@Override
	public void onClick(View view){
		((LibraryFragment)fragment.getParentFragment()).confirmRefresh();
	}

}
