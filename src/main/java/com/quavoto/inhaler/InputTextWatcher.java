/*
 * Watches a text field on a LastfmLoginFragment. Any edit hides the owner's incorrect-password
 * message and sets the host activity's next button to emptyHint or filledHint.
 */
package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
	final LastfmLoginFragment watcherOwner;
	final String emptyHint;
	final String filledHint;

	InputTextWatcher(LastfmLoginFragment owner, String currentThis, String nextt) {
		this.watcherOwner = owner;
		this.emptyHint = currentThis;
		this.filledHint = nextt;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (watcherOwner.incorrectPasswordText.getVisibility() != View.GONE) {
			watcherOwner.incorrectPasswordText.setVisibility(View.GONE);
		}
		// Runs on every change, so deleting the last character switches back to emptyHint. The
		// cast requires the host to be an AccountManagerActivity.
		if (s.length() == 0) {
			((AccountManagerActivity) watcherOwner.getActivity()).nextButton.setText(emptyHint);
		} else {
			((AccountManagerActivity) watcherOwner.getActivity()).nextButton.setText(filledHint);

		}
	}
}
