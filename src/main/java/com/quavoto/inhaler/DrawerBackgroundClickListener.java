/*
 * Opens DrawerBackgroundPickerActivity from the appearance settings when its preference is tapped.
 * No result is awaited, and returning true marks the click as handled.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.preference.Preference;

import com.quavoto.views.DrawerBackgroundPickerActivity;

class DrawerBackgroundClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.AppearancePrefsFragment fragment;

	DrawerBackgroundClickListener(Preferences.AppearancePrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(fragment.getActivity(), DrawerBackgroundPickerActivity.class);
		fragment.startActivity(intent);
		return true;
	}
}
