/*
 * Item click handler for a TwoWayAdapterView that passes the tapped position to the fragment's
 * confirmDeleteAttach and does nothing else.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

class StickerSelectListener implements TwoWayAdapterView.OnItemClickListener {

	StickerSelectListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public void onItemClick(TwoWayAdapterView parent, View view, int position, long id) {
		fragment.confirmDeleteAttach(position);
		
	}
	
}
