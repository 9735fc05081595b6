/*
 * Asks for confirmation when a row of FriendsFragment's list is tapped. The tapped User and its
 * position go to ConfirmUnbanListener, which hands them to the parent SearchFragment, while Cancel
 * does nothing.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class UnbanItemClickListener implements AdapterView.OnItemClickListener {
	final FriendsFragment fragment;
	UnbanItemClickListener(FriendsFragment fragment)
	{
		this.fragment = fragment;
	}
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The row's item must be a User, or this cast throws.
		User user = (User) fragment.listView.getItemAtPosition(position);
		AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
		alert.setMessage(fragment.getActivity().getResources().getString(R.string.unban_user_confirm));
		alert.setPositiveButton("OK",new ConfirmUnbanListener(this, user, position));
		alert.setNegativeButton(fragment.getActivity().getResources().getString(R.string.cancel),new CancelUnbanListener(this));
		alert.show();
	}
}
