/*
 * Reacts to a tap in the attachment grid by looking the item up in owner.attachAdapter by
 * position. A poll gets a two-item menu handled by AttachEditDeleteListener; any other type goes
 * straight to the removal confirmation.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;

import com.jess.ui.TwoWayAdapterView;
import com.perm.utils.Attach;

class AttachItemClickListener implements TwoWayAdapterView.OnItemClickListener {
	final AddWallPostFragment owner;

	AttachItemClickListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
		Attach attach = (Attach) owner.attachAdapter.getItem(position);
		// Polls can be edited or deleted, other attachments only removed
		if (attach.type == Attach.TYPE_POLL) {
			AlertDialog.Builder adb = new AlertDialog.Builder(owner.getActivity());
			String[] actions = new String[] { owner.getActivity().getString(R.string.edit), owner.getActivity().getString(R.string.delete) };
			adb.setItems(actions, new AttachEditDeleteListener(this, position));
			adb.show();
		} else {
			owner.confirmRemoveAttach(position);
		}
	}
}
