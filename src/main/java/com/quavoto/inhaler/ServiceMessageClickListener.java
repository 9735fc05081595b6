package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.perm.kate.api.bd;

/**
 * Button listener for the service message dialog.
 */
class ServiceMessageClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final bd serviceMessage;
	final CheckBox checkBox;

	ServiceMessageClickListener(MainActivity activity, CheckBox checkBox, bd serviceMessage) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.serviceMessage = serviceMessage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only a checked box stores the flag; the key includes serviceMessage.a(), so each message
		// is remembered separately.
		if (checkBox.isChecked()) {
			PreferenceManager.getDefaultSharedPreferences(activity.context).edit().putBoolean("service_message_" + String.valueOf(serviceMessage.a()), true).commit();
		}
	}
}
