/*
 * Connects the friends search view to the pages: each text change filters the all-friends and
 * online adapters, and submitting opens a people search screen for the query.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class SearchQueryListener4 implements SearchView.OnQueryTextListener {

	final FriendsTabsFragment fragment;
	
	SearchQueryListener4(FriendsTabsFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public boolean onQueryTextChange(String query) {
		// uses the filter on our list
		try {
			// Either page may not have built its adapter yet; any exception, such as an unset page
			// reference, is swallowed, and the change is still reported as handled.
			if (fragment.friendsFragment.adapter != null)
				fragment.friendsFragment.adapter.getFilter().filter(query);
			if (fragment.onlineFriendsFragment.adapter != null)
				fragment.onlineFriendsFragment.adapter.getFilter().filter(
						query);
		} catch (Exception ex) {}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// start an intent for just this query
		Intent searchIntent = new Intent(fragment.getActivity(),
				MainFragmentActivity.class);
		searchIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
		searchIntent.putExtra("query", query);
		searchIntent.putExtra("tabCode", Const.TAB_CODE_PEOPLE);
		fragment.getActivity().startActivity(searchIntent);
		return true;
	}

}
