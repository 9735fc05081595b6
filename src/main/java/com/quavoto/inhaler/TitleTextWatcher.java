package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class TitleTextWatcher implements TextWatcher {
	AudioUploadDialog audioDialog;
	VideoUploadDialog videoDialog;

	TitleTextWatcher(AudioUploadDialog dialog) { audioDialog = dialog; }

	TitleTextWatcher(VideoUploadDialog dialog) { videoDialog = dialog; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if (audioDialog != null) audioDialog.title = s.toString();
		else videoDialog.title = s.toString();
	}
}
