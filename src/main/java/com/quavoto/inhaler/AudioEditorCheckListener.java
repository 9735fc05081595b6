/*
 * Copies a compound button's checked state into the editor's searchAvailable flag on every toggle,
 * so the flag follows the box.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class AudioEditorCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AudioEditor editor;

	AudioEditorCheckListener(AudioEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		editor.searchAvailable = isChecked;
	}

}
