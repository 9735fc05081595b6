/*
 * On confirm, runs LikeTask5 on the shared thread pool with six positional arguments: the
 * fragment's lastRefreshTime, lastLoadTime and loadedCount, the typed text, a true flag and the
 * captured item id.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class TextInputConfirmListener implements DialogInterface.OnClickListener
{
	final ProfileFragment fragment;
	final EditText input;
	final long itemId;

	TextInputConfirmListener(ProfileFragment fragment, EditText input, long itemId)
	{
		this.fragment = fragment;
		this.input = input;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		(new LikeTask5(fragment)).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { fragment.lastRefreshTime, fragment.lastLoadTime, fragment.loadedCount,
						input.getText().toString(), Boolean.valueOf(true),
						Long.valueOf(itemId) });
	}
}
