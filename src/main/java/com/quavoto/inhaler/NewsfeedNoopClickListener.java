/*
 * Item-click listener bound to a newsfeed fragment; its handler does nothing with any tap.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class NewsfeedNoopClickListener implements AdapterView.OnItemClickListener {
    final NewsfeedFragment2 fragment;

    NewsfeedNoopClickListener(NewsfeedFragment2 fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}
}
