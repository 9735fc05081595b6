/*
 * Forwards a preference tap to the general settings fragment's handlePreferenceClick and reports
 * the click as handled.
 */
package com.quavoto.inhaler;

import android.preference.Preference;

class ClearPrefClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.GeneralPrefsFragment fragment;

	ClearPrefClickListener(Preferences.GeneralPrefsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.handlePreferenceClick();
		return true;
	}
}
