/*
 * Asks before removing an account row. A click builds an AlertDialog on the adapter's activity;
 * its remove button goes to RemoveConfirmYesListener and its cancel button to
 * RemoveConfirmNoListener. Both get this listener to reach the adapter and item.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;

class RemoveConfirmClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final UserListItem item;
	RemoveConfirmClickListener(UserListAdapter adapter,UserListItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onClick(View v) {

		final AlertDialog.Builder ad;

		ad = new AlertDialog.Builder(adapter.activity);

		ad.setMessage(adapter.activity.getResources().getString(
				R.string.areYouSure));
		ad.setTitle(adapter.activity.getResources().getString(
				R.string.removeAcc));
		ad.setPositiveButton(adapter.activity.getResources().getString(
				R.string.remove),
				new RemoveConfirmYesListener(this));
		ad.setNegativeButton(adapter.activity.getResources().getString(
				R.string.cancel),
				new RemoveConfirmNoListener(this));
		ad.show();
	}
}
