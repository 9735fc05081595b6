package com.quavoto.inhaler;

import com.perm.kate.api.VkPollAnswer;

import android.text.Editable;
import android.text.TextWatcher;

class AnswerTextWatcher implements TextWatcher {
	final AddAnswerClickListener listener;
	final VkPollAnswer answer;

	AnswerTextWatcher(AddAnswerClickListener listener, VkPollAnswer answer) {
		this.listener = listener;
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
