/*
 * Dialog button listener that calls cancel on the clicked dialog, so any OnCancelListener set on
 * that dialog also runs.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener10 implements DialogInterface.OnClickListener {

	final VideoListFragment fragment;

	CancelClickListener10(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
