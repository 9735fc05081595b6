/*
 * Saves the image-compression dialog's fields into SharedPreferences when its button is clicked.
 * It then reloads AppPrefs so the static compression settings match the new values at once.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

class CompressionSaveListener implements DialogInterface.OnClickListener {
	final Preferences.GeneralPrefsFragment fragment;
	final SharedPreferences prefs;
	final CheckBox resizeBox;
	final SeekBar qualityBar;
	final EditText maxWidthText;
	final CheckBox dontCompressOnWifiBox;

	CompressionSaveListener(Preferences.GeneralPrefsFragment fragment, SharedPreferences preferences, CheckBox resizeBox, SeekBar qualityBar, EditText maxWidthText, CheckBox onWifiBox) {
		this.fragment = fragment;
		this.prefs = preferences;
		this.resizeBox = resizeBox;
		this.qualityBar = qualityBar;
		this.maxWidthText = maxWidthText;
		this.dontCompressOnWifiBox = onWifiBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("compression_options_resize", resizeBox.isChecked());
		// The seek bar position is stored as-is, so the quality range is whatever the bar's
		// maximum allows.
		editor.putInt("compression_options_quality", qualityBar.getProgress());
		int intValue;
		try {
			intValue = Integer.valueOf(maxWidthText.getText().toString());
		} catch (NumberFormatException e) {
			// an empty or invalid width keeps the stored value
			intValue = 0;
		}
		// Only a positive width is saved. For example, "0" or "-5" leave the stored width
		// unchanged, just as unparsable text does.
		if (intValue > 0) {
			editor.putInt("compression_options_maxw", intValue);
		}
		editor.putBoolean("compression_options_dont_comp_on_wifi", dontCompressOnWifiBox.isChecked());
		// commit writes synchronously, so loadPreferences on the next line already reads the new
		// values.
		editor.commit();
		AppPrefs.loadPreferences();
	}
}
