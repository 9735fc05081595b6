/*
 * Runs on the Handler's thread once an add-link request ends, and reloads the host fragment's link
 * list.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;
import android.os.Message;

class AddLinkDoneCallback implements Handler.Callback {
	final AddLinkListener parent;
	AddLinkDoneCallback(AddLinkListener parent)
	{
		this.parent = parent;
	}
	@Override
	public boolean handleMessage(Message msg) {
		parent.host.loadLinks();

		return true;
	}
};
