/*
 * Starts a search when the keyboard's search action fires and returns true to consume it; any
 * other action returns false, leaving default handling to the text field.
 */
package com.quavoto.inhaler;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchFragment2 fragment;

    SearchEditorActionListener(SearchFragment2 searchFragment) {
        this.fragment = searchFragment;
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
	    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	        fragment.performSearch();
	        handled = true;
	    }
	    return handled;		
	}

}
