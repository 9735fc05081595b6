/*
 * Stores each selected spinner position in the shared editor's mWall field, so the spinner's item
 * order defines the value; clearing the selection leaves it unchanged.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class WallListener implements AdapterView.OnItemSelectedListener {
	
	final GroupEditorFragment editor;
	   
    WallListener(GroupEditorFragment editor) {
    	this.editor=editor;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		editor.mWall=pos;
    }

    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
