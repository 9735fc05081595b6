/*
 * Keeps editor.genre in step with the selection: each selected position is converted through
 * toServerGenre, and clearing the selection leaves the last genre in place.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class EditorSelectionListener implements AdapterView.OnItemSelectedListener {
	final AudioEditor editor;
	EditorSelectionListener(AudioEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		this.editor.genre = this.editor.toServerGenre(pos);
	}
    
    @Override
    public void onNothingSelected(AdapterView parent) {
      
    }
}
