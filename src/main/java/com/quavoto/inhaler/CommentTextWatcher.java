package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {
	final ExtendedPostFragment fragment;

	CommentTextWatcher(ExtendedPostFragment fragment) { this.fragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying the box drops the reply target; edit mode ends only if no attachments are left.
		if (s.length() == 0) {
			fragment.lastSeenId = null;
			if (fragment.isEditMode && fragment.attachAdapter.getCount() == 0) fragment.isEditMode = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
