/*
 * Passes the stored name and the text typed into input to owner.submitLogin when the button is
 * clicked. The text is read at click time, not at construction.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputListener implements DialogInterface.OnClickListener {

	private final String name;
	private final VkLoginFragment owner;
	private final EditText input;

	TextInputListener(VkLoginFragment owner, String name, EditText input) {
		this.owner = owner;
		this.name = name;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.submitLogin(name, input.getText().toString());
	}
}
