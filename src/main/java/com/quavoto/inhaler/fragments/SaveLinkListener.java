/*
 * OK handler of the edit-link dialog. It writes the text into the Link object the adapter shows,
 * redraws the list, then saves on a worker thread.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.perm.kate.api.Link;

class SaveLinkListener implements
		android.content.DialogInterface.OnClickListener {


	final EditText input;
	final boolean isVkLink;
	final Link link;
	final GroupLinksFragment host;
	SaveLinkListener(GroupLinksFragment host,EditText input, boolean isVkLink, Link link)
	{
		this.host = host;
		this.input = input;
		this.isVkLink = isVkLink;
		this.link = link;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String text = input.getText().toString();
		// vk links store the text as title and others as description, matching which field
		// showEditDialog put in the box.
		if (isVkLink) {
			link.title = text;
		} else {
			link.description = text;
		}
		host.adapter.notifyDataSetChanged();
		new Thread(new SaveLinkTask(this,text)).start();
	}
};
