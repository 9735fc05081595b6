/*
 * On each text change, filters the all-friends and online friends adapters with the current text;
 * the before and after callbacks do nothing.
 */
package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final FriendsTabsFragment fragment;
	
	SearchTextWatcher(FriendsTabsFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Adapters not yet built are skipped, and any exception is swallowed, so a text change
		// never throws from here.
		try {
			if (fragment.friendsFragment.adapter != null)
				fragment.friendsFragment.adapter.getFilter().filter(s);
			if (fragment.onlineFriendsFragment.adapter != null)
				fragment.onlineFriendsFragment.adapter.getFilter().filter(s);
		} catch (Exception ex) {}

	}

}
