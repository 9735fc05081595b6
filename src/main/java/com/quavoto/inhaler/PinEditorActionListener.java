/*
 * Submits the PIN on the lock screen when the keyboard's done action or an Enter key press arrives
 * with non-empty input, by calling handleMode(false) on the activity.
 */
package com.quavoto.inhaler;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PinEditorActionListener implements TextView.OnEditorActionListener {

	final LockerActivity activity;
	
	PinEditorActionListener(LockerActivity activity) {
		this.activity = activity;
	}
	
	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
		// Empty input is ignored.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (activity.pinInput.getText().toString().length() > 0) activity.handleMode(false);
		}
		// IME_NULL covers a hardware Enter key; checking ACTION_DOWN submits once per press
		// instead of also on key up.
		if (actionId == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (activity.pinInput.getText().toString().length() > 0) activity.handleMode(false);
		}
		// Always consumes the action, so the keyboard's default handling never runs.
		return true;
	}
}
