package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class DescriptionTextWatcher implements TextWatcher {
	final VideoUploadDialog dialog;

	DescriptionTextWatcher(VideoUploadDialog dialog) { this.dialog = dialog; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.description = s.toString();
	}
}
