/*
 * Turns the text typed in the link dialog into a link attachment, adds it to the owner's
 * attachment grid, shows the grid and raises attachCount.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.perm.utils.Attach;

class LinkAttachDialogListener implements DialogInterface.OnClickListener {
	final AddWallPostFragment owner;
	final EditText input;

	LinkAttachDialogListener(AddWallPostFragment fragment, EditText editText) {
		owner = fragment;
		input = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.hasLink = true;
		Attach attach = new Attach();
		attach.type = Attach.TYPE_LINK;
		attach.text = owner.getString(R.string.link);
		String link = input.getText().toString();

		int x = 0;
		if (link.contains("http://") || link.contains("https://")) {
			x = 1;
		}
		if (x == 0) {
			link = "http://" + link;
		}

		attach.uri = link;
		owner.attachCount++;
		owner.attachAdapter.add(attach);
		owner.attachAdapter.notifyDataSetChanged();

		owner.attachGrid.setVisibility(View.VISIBLE);
	}
}
