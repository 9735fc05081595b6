/*
 * Dialog button listener with an empty onClick; an AlertDialog button that uses it still closes
 * the dialog by default.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	final VideoListFragment fragment;

	EmptyClickListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
};
