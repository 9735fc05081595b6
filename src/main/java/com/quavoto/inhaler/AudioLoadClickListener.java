/*
 * Starts SetLikeTask2 on click when the fragment's repost has commentedByMe false, otherwise
 * DeleteCommentTask2. Each new task is stored on the fragment before it runs.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;

class AudioLoadClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	AudioLoadClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.repost.commentedByMe == false)
		{
			fragment.setLikeTask = new SetLikeTask2(fragment);
			// Below API level 11 the task runs with plain execute(); later versions go through the
			// fragment's executeAsync.
			if (Build.VERSION.SDK_INT < 11) 
				fragment.setLikeTask.execute(); 
			else
				fragment.executeAsync(fragment.setLikeTask);

		}
		else
		{
			fragment.deleteCommentTask = new DeleteCommentTask2(fragment);
			if (Build.VERSION.SDK_INT < 11) 
				fragment.deleteCommentTask.execute(); 
			else
				fragment.executeAsync(fragment.deleteCommentTask);
		}

	}

}
