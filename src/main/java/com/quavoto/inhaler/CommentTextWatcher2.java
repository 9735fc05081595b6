package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher2 implements TextWatcher {
	final TopicFragment fragment;

	CommentTextWatcher2(TopicFragment fragment) { this.fragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying the box drops the reply target; edit mode ends only if no attachments are left.
		if (s.length() == 0) {
			fragment.pendingLoadId = null;
			if (fragment.editMode && fragment.attachAdapter.getCount() == 0) fragment.editMode = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
