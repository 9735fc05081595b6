package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class AudioFilterWatcher implements TextWatcher {
	final AudioListFragment fragment;

	AudioFilterWatcher(AudioListFragment fragment) { this.fragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if (fragment.adapter != null) fragment.adapter.getFilter().filter(s);
	}
}
