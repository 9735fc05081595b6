/*
 * Opens a dialog of attachment types for the post being composed, or shows a toast once the owner
 * fragment already counts ten attachments. The picked index goes to AttachTypeDialogListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class AttachButtonClickListener implements View.OnClickListener {
	final AddWallPostFragment owner;

	AttachButtonClickListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View view) {
		if ((owner.attachCount) < 10) {
			String[] attachTypes;
			// hasRestrictedAttach picks which string array fills the dialog; item positions in it
			// map to the cases in AttachTypeDialogListener.
			if (owner.hasRestrictedAttach) {
				attachTypes = owner.getResources().getStringArray(R.array.vk_choose_additional_att_short);
			} else {
				attachTypes = owner.getResources().getStringArray(R.array.vk_choose_additional_att);
			}

			AlertDialog.Builder adb = new AlertDialog.Builder(owner.getActivity());
			adb.setTitle(R.string.attachments);
			adb.setItems(attachTypes, new AttachTypeDialogListener(this));
			AlertDialog ad = adb.create();
			ad.show();
		} else {
			Toast.makeText(owner.getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
		}
	}
}
