/*
 * Copies a seek bar's position into a text view as the bar moves, whether the user or code moved
 * it; the start and end of a touch are ignored.
 */
package com.quavoto.inhaler;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {
	final Preferences.GeneralPrefsFragment fragment;
	final TextView valueView;

	SeekBarValueListener(Preferences.GeneralPrefsFragment fragment, TextView textView) {
		this.fragment = fragment;
		this.valueView = textView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		valueView.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
