/*
 * Button handler that changes nothing; any dismissal is left to the dialog itself.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

//Do nothing
class NoOpClickListener4 implements
		DialogInterface.OnClickListener {
	final TopicFragment fragment;

	NoOpClickListener4(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
