package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.GroupCategory;

class SubcategoryListener implements AdapterView.OnItemSelectedListener {
	
	final GroupEditorFragment editor;
	   
    SubcategoryListener(GroupEditorFragment editor) {
    	this.editor=editor;
    }

    /**
     * The position is recorded first. Its id is looked up in the current category's subcategories list; any
     * lookup failure is swallowed, and the previous id is kept.
     */
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		editor.publicSubcategorySelection=pos;
		try {
			if (editor.publicCategories!=null)
				editor.publicSubcategoryId=((GroupCategory)((GroupCategory)editor.publicCategories.get(editor.publicCategorySelection)).subcategories.get(pos)).id;
		}
		catch (Exception ex) {}
    }

    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
