/*
 * Search box listener that ignores typing. On submit it opens MainFragmentActivity with
 * Const.FRAGMENT_CODE_VKSEARCH, the query text and the news tab code as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class SearchQueryListener6 implements SearchView.OnQueryTextListener {
	final NewsFragment2 fragment;
	
	SearchQueryListener6(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public boolean onQueryTextChange(String arg0) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		Intent intent = new Intent(fragment.getActivity(),
				MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
		intent.putExtra("query", s);
		intent.putExtra("tabCode", Const.TAB_CODE_NEWS);
		fragment.getActivity().startActivity(intent);
		// Returning true marks the submit as handled, so the SearchView takes no default action of
		// its own.
		return true;

	}
}
