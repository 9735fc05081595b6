/*
 * Runs the parent fragment's search when the action bar search button is tapped; performSearch
 * decides whether anything happens.
 */
package com.quavoto.inhaler;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {

    final SearchFragment2 fragment;

    SearchClickListener2(SearchFragment2 searchFragment) {
        this.fragment = searchFragment;
    }

	@Override
	public void onClick(View v) {
		fragment.performSearch();
	}
}
