/*
 * Writes the typed caption into the Photo and mirrors it into the row's description view so the
 * list shows it without a rebind; both take the same text read from the field.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

class DescriptionOkListener implements DialogInterface.OnClickListener {
	final DescriptionClickListener descriptionClickListener;
	final EditText input;

	DescriptionOkListener(DescriptionClickListener descriptionClickListener, EditText input) {
		this.descriptionClickListener = descriptionClickListener;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		descriptionClickListener.photo.phototext = input.getText().toString();
		descriptionClickListener.holder.description.setText(input.getText().toString());
		dialog.cancel();
	}
}
