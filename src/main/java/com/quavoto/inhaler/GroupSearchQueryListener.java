/*
 * Turns a submitted search into a wall search by opening FRAGMENT_CODE_VKSEARCH with the query,
 * the news tab code and the activity's uid.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.support.v7.widget.SearchView;

class GroupSearchQueryListener implements SearchView.OnQueryTextListener {
	private final GroupActivity activity;

	GroupSearchQueryListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(activity.context, MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
		intent.putExtra("query", query);
		intent.putExtra("tabCode", Const.TAB_CODE_NEWS);
		intent.putExtra("wall_search", true);
		intent.putExtra("uid", activity.uid);
		activity.startActivity(intent);
		// True marks the submit as handled, so SearchView takes no default action.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// False lets SearchView apply its default handling to each text change.
		return false;
	}
}
