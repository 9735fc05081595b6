/*
 * On confirm, starts SendMessageTask10 on the shared thread pool with the typed text, the
 * fragment's pendingText, and the item and owner ids captured when the listener was built.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class InputDialogConfirmListener implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;
	final EditText input;
	final long itemId;
	final long ownerId;

	InputDialogConfirmListener(ProfileFragment fragment, EditText input, long itemId, long ownerId)
	{
		this.fragment = fragment;
		this.input = input;
		this.itemId = itemId;
		this.ownerId = ownerId;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		(new SendMessageTask10(fragment)).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { input.getText().toString(),
						fragment.pendingText, itemId, ownerId });
	}
}
