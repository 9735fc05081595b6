package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.User;

class ConfirmUnbanListener implements DialogInterface.OnClickListener {
	final int position;
	final User user;
	final UnbanItemClickListener clickListener;
	ConfirmUnbanListener(UnbanItemClickListener clickListener, User user, int position) {
		this.clickListener = clickListener;
		this.user = user;
		this.position = position;
	}
	/**
	 * Hands the unban to the hosting SearchFragment, passing user.uid, the row position and true.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		((SearchFragment)clickListener.fragment.getParentFragment()).search(user.uid, position, true);
	}
}
