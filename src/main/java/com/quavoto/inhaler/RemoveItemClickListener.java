/*
 * Removes its row from the adapter's list without asking and redraws. It does not call
 * Lounge.removeVkAccount.
 */
package com.quavoto.inhaler;

import android.view.View;

class RemoveItemClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final UserListItem item;
	RemoveItemClickListener(UserListAdapter adapter,UserListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		adapter.items.remove(item);
		adapter.notifyDataSetChanged();
	}
}
