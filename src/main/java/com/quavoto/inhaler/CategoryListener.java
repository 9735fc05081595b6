/*
 * Records the chosen category's position and id in the shared editor, then rebuilds the
 * subcategory spinner from that category's subcategories list.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.perm.kate.api.GroupCategory;

class CategoryListener implements AdapterView.OnItemSelectedListener {
	
	final GroupEditorFragment editor;
	   
    CategoryListener(GroupEditorFragment editor) {
    	this.editor=editor;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		editor.publicCategorySelection=pos;
		if (editor.publicCategories!=null)
			editor.publicCategoryId=((GroupCategory)editor.publicCategories.get(pos)).id;
		// A null subcategories list clears the subcategory adapter.
		if (((GroupCategory)editor.publicCategories.get(pos)).subcategories!=null) {
			// Items are built from the subcategory list in order, so each spinner position matches
			// an index that SubcategoryListener reads back.
			ArrayAdapter adapter = new ArrayAdapter(editor.context, R.layout.simple_spinner_item, editor.namesOf(((GroupCategory)editor.publicCategories.get(pos)).subcategories));
			editor.publicSubcategorySpinner.setAdapter(adapter);
			// A nonzero remembered subcategory id is reselected through the editor; zero falls
			// back to the first entry.
			if (editor.publicSubcategoryId!=0)
				editor.selectSubcategory();
			else editor.publicSubcategorySpinner.setSelection(0);
		} else editor.publicSubcategorySpinner.setAdapter(null);
    }

    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
