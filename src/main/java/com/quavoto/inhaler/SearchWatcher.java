package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class SearchWatcher implements TextWatcher {
	AudioListFragment4 audioFragment;
	TopicsFragment topicsFragment;

	SearchWatcher(AudioListFragment4 fragment) { audioFragment = fragment; }

	SearchWatcher(TopicsFragment fragment) { topicsFragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Filters the shown list by the typed text; nothing to filter before the list is loaded.
		if (audioFragment != null && audioFragment.audioAdapter != null) audioFragment.audioAdapter.getFilter().filter(s);
		if (topicsFragment != null && topicsFragment.adapter != null) topicsFragment.adapter.getFilter().filter(s);
	}
}
