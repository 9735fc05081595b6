/*
 * Positive-button handler of the unban confirmation. When clicked, it looks up the user at the
 * stored position in the adapter and passes that user to removeUser.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.User;

class BlacklistConfirmListener implements DialogInterface.OnClickListener {
	final BlacklistItemDialogListener owner;

	BlacklistConfirmListener(BlacklistItemDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.fragment.removeUser(this.owner.fragment.adapter.getItem(this.owner.position));
	}
}
