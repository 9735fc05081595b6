/*
 * Closes the cache sync activity when the bound view is clicked, with no other effect.
 */
package com.quavoto.inhaler;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

	final CacheSyncActivity activity;
	
	FinishOnClickListener(CacheSyncActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
