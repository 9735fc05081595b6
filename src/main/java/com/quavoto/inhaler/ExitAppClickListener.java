/*
 * On the dialog button, returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes any
 * activities above an existing instance. It also passes EXIT=true for MainActivity to act on.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class ExitAppClickListener implements DialogInterface.OnClickListener {
	final Preferences.AppearancePrefsFragment fragment;

	ExitAppClickListener(Preferences.AppearancePrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		fragment.startActivity(intent);
	}
}
