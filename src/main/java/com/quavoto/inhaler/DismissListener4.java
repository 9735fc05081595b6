/*
 * Clears the fragment's showAlbumPickerOnResume flag when the dialog is cancelled, the same flag
 * AlbumChoiceListener clears after a choice.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissListener4 implements DialogInterface.OnCancelListener {
	final AudioPlayerFragment fragment;
	DismissListener4(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.showAlbumPickerOnResume = false;
	}
}
