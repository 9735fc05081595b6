/*
 * Turns a spinner position into a subject id by indexing the editor's subjectList, so that list
 * must follow the spinner's item order and be non-null when an item is selected.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.GroupCategory;

class SubjectListener implements AdapterView.OnItemSelectedListener {
	
	final GroupEditorFragment editor;
	   
    SubjectListener(GroupEditorFragment editor) {
    	this.editor=editor;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		editor.groupSubject=((GroupCategory)editor.subjectList.get(pos)).id;
    }

    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
