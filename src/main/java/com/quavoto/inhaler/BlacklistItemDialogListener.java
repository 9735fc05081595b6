/*
 * Handles the choice in the two-item dialog built by showItemDialog. Choice 0 opens the edit
 * Banner for the user at the stored position. Choice 1 asks for confirmation, and its Yes button
 * goes to BlacklistConfirmListener, while Cancel only dismisses the dialog. Any other value does
 * nothing.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.perm.kate.api.User;

class BlacklistItemDialogListener implements DialogInterface.OnClickListener {
	final BlacklistFragment fragment;
	final int position;

	BlacklistItemDialogListener(BlacklistFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:// edit
			fragment.unbanUser(fragment.adapter.getItem(position));
			break;
		case 1:// unban after confirmation
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setMessage(fragment.getString(R.string.areYouSure));
			builder.setPositiveButton(fragment.getString(R.string.yes), new BlacklistConfirmListener(this));
			builder.setNegativeButton(fragment.getString(R.string.cancel),null);
			builder.show();
			break;
		}

	}
}
