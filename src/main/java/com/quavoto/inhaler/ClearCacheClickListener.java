/*
 * Asks for confirmation before clearing the music cache: Yes runs ClearCacheConfirmListener and
 * Cancel runs ClearCacheCancelListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.preference.Preference;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.GeneralPrefsFragment fragment;

	ClearCacheClickListener(Preferences.GeneralPrefsFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onPreferenceClick(Preference preference) {
		AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
		b.setMessage(fragment.getString(R.string.areYouSure));
		b.setPositiveButton(fragment.getString(R.string.yes), new ClearCacheConfirmListener(this));
		b.setNegativeButton(fragment.getString(R.string.cancel), new ClearCacheCancelListener(this));
		b.show();
		// Returning true marks the click as handled; the actual clearing waits for the dialog's
		// Yes button.
		return true;
	}
}
