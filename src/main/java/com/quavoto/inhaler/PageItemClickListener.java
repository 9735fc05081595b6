/*
 * Passes the position of the tapped item to fragment.confirmRemoveAttach unchanged, once per
 * click.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

//Listener for removing an attachment
class PageItemClickListener implements TwoWayAdapterView.OnItemClickListener {
		final TopicFragment fragment;

		PageItemClickListener(TopicFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(TwoWayAdapterView parent, View arg1, int position, long id) {
			fragment.confirmRemoveAttach(position);
		}
	}
