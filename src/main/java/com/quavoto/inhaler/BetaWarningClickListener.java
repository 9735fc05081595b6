/*
 * Marks the beta warning as acknowledged by setting "beta_warning_showed" to true in the given
 * preferences when the dialog button is pressed; commit writes it synchronously.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class BetaWarningClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final SharedPreferences preferences;

	BetaWarningClickListener(MainActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("beta_warning_showed", true);
		editor.commit();
	}
}
