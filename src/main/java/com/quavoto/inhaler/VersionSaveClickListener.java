/*
 * Dialog button handler that stores the version given at construction under the "version" key in
 * the preferences, committing synchronously, whichever button was pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class VersionSaveClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final SharedPreferences preferences;
	final int version;

	VersionSaveClickListener(MainActivity activity,
			SharedPreferences preferences, int version) {
		this.activity = activity;
		this.preferences = preferences;
		this.version = version;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    preferences.edit().putInt("version", version).commit();
	}

}
