/*
 * On OK, creates a Handler backed by AdminSaveHandler and starts a new thread running
 * SaveAdminTask, which posts to that handler on success. The Handler is built in onClick on the UI
 * thread, so AdminSaveHandler also runs on the UI thread.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;

class SaveAdminClickListener implements DialogInterface.OnClickListener 
{
	final AdminRightsDialog owner;
	final EditText noteField;
	final CheckBox visibleCheck;
	final EditText extraField1;
	final EditText extraField2;
	SaveAdminClickListener(final AdminRightsDialog a, final EditText b, 
			final CheckBox c, final EditText d, final EditText e)
	{
		owner = a;
		noteField = b;
		visibleCheck = c;
		extraField1 = d;
		extraField2 = e;
	}
	public void onClick(final DialogInterface dialog, final int which) 
	{
		Handler handler= new Handler(new AdminSaveHandler(this));
		new Thread(new SaveAdminTask(this, handler)).start();
	}

}
