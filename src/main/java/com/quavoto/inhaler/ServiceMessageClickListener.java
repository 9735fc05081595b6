/*
 * Dialog button handler bound to one service message and a checkbox. The which argument is
 * ignored, so every button using this listener behaves the same.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.perm.kate.api.ServiceMessage;

class ServiceMessageClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final ServiceMessage serviceMessage;
	final CheckBox checkBox;

	ServiceMessageClickListener(MainActivity activity, CheckBox checkBox, ServiceMessage serviceMessage) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.serviceMessage = serviceMessage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only a checked box stores the flag; the key includes serviceMessage.getId(), so each message
		// is remembered separately.
		if (checkBox.isChecked()) {
			// For example, id 42 gives the key service_message_42; commit writes the preference
			// synchronously.
			PreferenceManager.getDefaultSharedPreferences(activity.context).edit().putBoolean("service_message_" + String.valueOf(serviceMessage.getId()), true).commit();
		}
	}
}
