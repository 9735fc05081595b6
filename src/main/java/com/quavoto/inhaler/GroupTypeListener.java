package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the position as mGroupType, so the spinner's item order defines the value.
 */
class GroupTypeListener implements AdapterView.OnItemSelectedListener {
	
	final GroupEditorFragment editor;
	   
    GroupTypeListener(GroupEditorFragment editor) {
    	this.editor=editor;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		editor.mGroupType=pos;
    }

    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
