/*
 * Passes the dialog's only choice, index 0, on to the fragment's unsubscribe for the long-pressed
 * entry.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UnsubscribeClickListener implements DialogInterface.OnClickListener {
	final ItemLongClickListener2 parentListener;
	final com.perm.kate.api.NewsItem item;

	UnsubscribeClickListener(ItemLongClickListener2 parentListener, com.perm.kate.api.NewsItem item) {
		this.parentListener = parentListener;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			parentListener.fragment.unsubscribe(item);
			break;
		}
	}
}
