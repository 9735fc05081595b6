package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class PinTextWatcher implements TextWatcher {
	final LockerActivity activity;

	PinTextWatcher(LockerActivity activity) { this.activity = activity; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// While checking, a matching PIN unlocks as soon as it is typed; a wrong one is kept.
		if (activity.mode == 3 && s.length() > 0) activity.handleMode(true);
	}
}
