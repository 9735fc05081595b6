/*
 * Opens LockerActivity for the PIN code setting, choosing its mode from the pin_code_enabled flag
 * in the private "data" preferences.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

class PinCodeClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.GeneralPrefsFragment fragment;

	PinCodeClickListener(Preferences.GeneralPrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean enabled = fragment.getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE).getBoolean("pin_code_enabled", false);
		Intent intent = new Intent(fragment.getActivity(), LockerActivity.class);
		// Uses mode 2 when a PIN is already enabled and mode 1 otherwise; the result returns under
		// request code 9999.
		intent.putExtra("mode", enabled ? 2 : 1);
		fragment.startActivityForResult(intent, 9999);
		return true;
	}
}
