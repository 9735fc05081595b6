/*
 * Opens the SidemenuEditor screen from the appearance settings when its preference is tapped and
 * marks the click as handled; no result is awaited.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.preference.Preference;

class SidemenuEditorClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.AppearancePrefsFragment fragment;

	SidemenuEditorClickListener(Preferences.AppearancePrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(fragment.getActivity(), SidemenuEditor.class);
		fragment.startActivity(intent);
		return true;
	}
}
