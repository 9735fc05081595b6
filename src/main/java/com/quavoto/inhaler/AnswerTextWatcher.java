package com.quavoto.inhaler;

import com.perm.kate.api.VkPollAnswer;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps a poll answer's text as it is typed; the owner is the form (AddAnswerClickListener, AddWallPostFragment). */
class AnswerTextWatcher implements TextWatcher {
	final VkPollAnswer answer;

	AnswerTextWatcher(Object owner, VkPollAnswer answer) {
		this.answer = answer;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		answer.text = s.toString();
	}
}
