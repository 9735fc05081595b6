/*
 * Opens ColorPickerActivity in extended mode for the app's colour scheme, passing the offered
 * palette and the stored primary and secondary colours. The picked result returns to the fragment
 * under request code 1.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.preference.Preference;

import com.quavoto.views.ColorPickerActivity;

import java.util.ArrayList;

class ColorSchemeClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.AppearancePrefsFragment fragment;
	final ArrayList colors;

	ColorSchemeClickListener(Preferences.AppearancePrefsFragment fragment, ArrayList colors) {
		this.fragment = fragment;
		this.colors = colors;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Colours are stored as longs and cast to int for the extras; both keys share the same
		// fallback when unset.
		long currentColor = fragment.prefs.getLong("app_color", -26880L);
		long currentSecondaryColor = fragment.prefs.getLong("app_sec_color", -26880L);
		Intent intent = new Intent(fragment.getActivity(), ColorPickerActivity.class);
		intent.putIntegerArrayListExtra("colors", colors);
		intent.putExtra("current_color", (int) currentColor);
		intent.putExtra("current_secondary_color", (int) currentSecondaryColor);
		intent.putExtra("extended", true);
		intent.putExtra("title", fragment.getString(R.string.color_scheme));
		fragment.startActivityForResult(intent, 1);
		return true;
	}
}
