package com.quavoto.inhaler;

import android.content.DialogInterface;

class RemoveConfirmYesListener implements DialogInterface.OnClickListener {
	final RemoveConfirmClickListener parent;

	RemoveConfirmYesListener(RemoveConfirmClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int arg1) {
		// Calls removeVkAccount with the row's field uid first. The row is removed and the list
		// refreshed afterwards.
		Lounge.removeVkAccount(Long.valueOf(parent.item.user.uid));

		parent.adapter.items
				.remove(parent.item);
		parent.adapter.notifyDataSetChanged();

	}
}
