package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher3 implements TextWatcher {
	final VideoFragment fragment;

	CommentTextWatcher3(VideoFragment fragment) { this.fragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying the box drops the reply target; edit mode ends only if no attachments are left.
		if (s.length() == 0) {
			fragment.lastCommentId = null;
			if (fragment.isEditing && fragment.attachAdapter.getCount() == 0) fragment.isEditing = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
