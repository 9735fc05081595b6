/*
 * Shows a dialog for changing the group status, prefilled with the current text, whose buttons
 * hand off to the confirm and cancel listeners.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

class EditStatusClickListener implements View.OnClickListener {
	final EditGroupFragment fragment;

	EditStatusClickListener(EditGroupFragment editGroupFragment) {
		fragment = editGroupFragment;

	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(fragment.context);
		alert.setTitle(R.string.change_status);
		final EditText input = new EditText(fragment.context);
		// Top gravity and at least three lines make the field a small multi-line box with text
		// starting at the top.
		input.setGravity(Gravity.TOP);
		input.setMinLines(3);
		input.setText(fragment.arguments.getString("status"));
		alert.setPositiveButton("OK", new StatusConfirmClickListener(this, input));

		alert.setNegativeButton(R.string.cancel, new StatusCancelClickListener(this));
		alert.setView(input);
		alert.show();
		

	}
}
