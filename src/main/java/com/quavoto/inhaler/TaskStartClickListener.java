/*
 * Starts a fresh LoadMoreCommentsTask on each click. It uses plain execute() below API level 11
 * and the fragment's executeAsync otherwise.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;

class TaskStartClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	TaskStartClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		 
		if (Build.VERSION.SDK_INT < 11) 
			new LoadMoreCommentsTask(fragment).execute();
		else
			fragment.executeAsync(new LoadMoreCommentsTask(fragment));

	}

}
