/*
 * Search box listener for the video list. Each text change filters the current adapter, if one
 * exists. A submitted query opens MainFragmentActivity with the VKSEARCH fragment code for the
 * videos tab, passing the query and pick mode, for a result with request code 12121.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class SearchQueryListener7 implements SearchView.OnQueryTextListener {

	final VideoListFragment fragment;

	SearchQueryListener7(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onQueryTextChange(String newText) {
		if (fragment.adapter != null) {
			fragment.adapter.getFilter().filter(newText);
		}
		return true;
	}

	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(fragment.getActivity(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
		intent.putExtra("query", query);
		intent.putExtra("tabCode", Const.TAB_CODE_VIDEOS);
		intent.putExtra("pick", fragment.pickMode);
		fragment.startActivityForResult(intent, 12121);
		return true;
	}
};
