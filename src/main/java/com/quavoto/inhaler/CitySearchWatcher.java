package com.quavoto.inhaler;

import android.text.Editable;
import android.text.TextWatcher;

class CitySearchWatcher implements TextWatcher {
	final CityPickerDialog dialog;

	CitySearchWatcher(CityPickerDialog dialog) { this.dialog = dialog; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.startSearch(s.toString());
	}
}
