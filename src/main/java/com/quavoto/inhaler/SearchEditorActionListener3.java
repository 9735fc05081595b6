/*
 * Calls owner.attemptLogin() on any editor action, whatever the actionId, and returns false so the
 * event is not reported as consumed.
 */
package com.quavoto.inhaler;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener3 implements TextView.OnEditorActionListener{
	final LastfmLoginFragment owner;

	SearchEditorActionListener3(LastfmLoginFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		owner.attemptLogin();  
	        return false;
	}
}
