/*
 * Opens ProfileManagerActivity for the account row tapped in the accounts settings list, passing
 * that account's uid as the "id" extra.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final Preferences.AccountsPrefsFragment fragment;

	AccountItemClickListener(Preferences.AccountsPrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int pos, long id) {
		UserListItem info = (UserListItem) fragment.accountsAdapter.getItem(pos);
		Intent intent = new Intent(fragment.getActivity(), ProfileManagerActivity.class);
		intent.putExtra("id", info.user.uid);
		// Started for a result with request code 5, so the reply reaches the fragment's
		// onActivityResult under that code.
		fragment.startActivityForResult(intent, 5);
	}
}
