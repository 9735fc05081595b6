/*
 * Sends the typed comment through AddCommentTask2, with two null string arguments. For repostCount
 * 2 or 3, a new comment first asks whether to send from the user or from the group; when editing,
 * that question is skipped. Any other repostCount sends directly.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

class SendClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	SendClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
	
		// attachCount != 0 lets an attachment-only comment through with an empty text box. With
		// neither text nor attachments, the click does nothing.
		if (fragment.commentEditText.length() > 0 || fragment.attachCount != 0) {
		if (fragment.repostCount == 2 || fragment.repostCount == 3)
		{
			if (fragment.editing == true)
			{
				new AddCommentTask2(fragment, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String)null, (String)null);

			}
			else
			{	
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				
				String[] dict = new String[]{fragment.getString(R.string.from_me), fragment.getString(R.string.from_group)};
				
				builder.setTitle(fragment.getString(R.string.send));

				builder.setItems(dict, new SendModeDialogListener(this));

				builder.show();
			}

			
		} 
		else {	
			new AddCommentTask2(fragment, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String)null, (String)null);
	  }	
	  }	
	}
}
