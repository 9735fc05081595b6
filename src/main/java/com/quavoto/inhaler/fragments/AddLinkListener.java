/*
 * Handles the OK button of the add-link dialog. It returns early when the URL field is empty.
 * Otherwise it shows the host's progress bar and starts AddLinkTask on a new thread, with a
 * Handler that reloads the list afterwards.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

class AddLinkListener implements
		android.content.DialogInterface.OnClickListener {

	final GroupLinksFragment host;
	final EditText title;
	final EditText url;

	AddLinkListener(GroupLinksFragment host, final EditText title,
			final EditText url) {
		this.host = host;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (title.getText().toString() == null)
			return;
		if (url.getText().toString().length() == 0)
			return;
		// The Handler binds to the current thread's looper, so the reload later runs on the UI
		// thread rather than the worker.
		Handler handler = new Handler(new AddLinkDoneCallback(this));
		
		host.progressBar.setVisibility(View.VISIBLE);
		new Thread(new AddLinkTask(this,handler)).start();
	};

}
