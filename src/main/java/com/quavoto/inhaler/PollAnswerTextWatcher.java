package com.quavoto.inhaler;

import com.perm.kate.api.VkPollAnswer;

import android.text.Editable;
import android.text.TextWatcher;

class PollAnswerTextWatcher implements TextWatcher {
	final AddWallPostFragment fragment;
	final VkPollAnswer answer;

	PollAnswerTextWatcher(AddWallPostFragment fragment, VkPollAnswer answer) {
		this.fragment = fragment;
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
