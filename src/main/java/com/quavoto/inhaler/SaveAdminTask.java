/*
 * Runs off the UI thread. It copies the note text and checkbox state into the dialog's note and
 * isContact, calls api.editManager with the role and both extra fields, and sends message 0 only
 * when that call returns true. Exceptions are printed and no message is sent, so a failed save
 * leaves group.contacts and the listener untouched.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class SaveAdminTask implements Runnable {
	final SaveAdminClickListener owner;
	final Handler handler;
	SaveAdminTask(final SaveAdminClickListener a, final Handler h)
	{
		owner = a;
		handler = h;
	}

	public void run() {		
		try {
			owner.owner.note=owner.noteField.getText().toString();
			owner.owner.isContact=owner.visibleCheck.isChecked();
			if (owner.owner.api.editManager(owner.owner.targetUserId,
					owner.owner.userId, owner.owner.role, 
					owner.owner.isContact, owner.owner.note, 
					owner.extraField1.getText().toString(), owner.extraField2.getText().toString())){
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
