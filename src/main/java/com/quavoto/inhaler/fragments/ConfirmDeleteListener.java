/*
 * Yes-button listener of the delete confirmation. It looks up the link at the row position held by
 * LinkActionListener and asks the host fragment to delete it.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;

import com.perm.kate.api.Link;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final LinkActionListener parent;

	ConfirmDeleteListener(LinkActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.host.deleteLink((Link) parent.host.adapter
				.getItem(parent.position));
	}
}
