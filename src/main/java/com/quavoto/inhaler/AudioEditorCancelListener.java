/*
 * Dialog cancel handler that sets the owning AudioEditor's editing flag to false whenever the
 * dialog is cancelled.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class AudioEditorCancelListener implements DialogInterface.OnCancelListener {
	final AudioEditor editor;
	
	AudioEditorCancelListener(AudioEditor parent) {
		editor = parent;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog) {
		editor.editing = false;
	}
}
