package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class MessageTextWatcher implements TextWatcher {
	final ConversationFragment fragment;

	MessageTextWatcher(ConversationFragment fragment) { this.fragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing tells the partner "is typing"; scheduleSpyTimer limits that to once per 12 s.
		if (s.length() > 0) fragment.scheduleSpyTimer();
	}
}
