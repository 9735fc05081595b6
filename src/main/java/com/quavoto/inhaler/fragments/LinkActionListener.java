/*
 * Handles a choice in the menu built by showLinkMenu, using the row position captured when that
 * menu opened.
 */
package com.quavoto.inhaler.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavoto.inhaler.R;
import com.perm.kate.api.Link;

class LinkActionListener implements
		android.content.DialogInterface.OnClickListener {
	final GroupLinksFragment host;
	final int position;

	LinkActionListener(GroupLinksFragment host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Index 0, edit: opens the edit dialog for the link at that row.
		case 0: {
			host.showEditDialog((Link) host.adapter
					.getItem(position));
			break;
		}
		// Index 1, delete: asks for confirmation first; only Yes deletes, while Cancel has no
		// listener and just closes.
		case 1: {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					host.getActivity());
			builder.setMessage(host.getString(R.string.areYouSure));
			builder.setPositiveButton(host.getString(R.string.yes),
					new ConfirmDeleteListener(this));
			builder.setNegativeButton(host.getString(R.string.cancel), null);
			builder.show();
		}
		}
	}
};
