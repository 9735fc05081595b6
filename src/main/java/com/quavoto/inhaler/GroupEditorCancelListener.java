/*
 * Finishes the hosting activity when the dialog is cancelled, unless the editor's keepOpen flag is
 * set.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class GroupEditorCancelListener implements DialogInterface.OnCancelListener {

	final GroupEditorFragment editor;

	GroupEditorCancelListener(GroupEditorFragment editor) {
		this.editor=editor;
	}

	@Override
	public void onCancel(DialogInterface dialog) {	
		if (!editor.keepOpen) editor.getActivity().finish();		
	}
	
}
