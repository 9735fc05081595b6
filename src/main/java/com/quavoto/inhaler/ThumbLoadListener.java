/*
 * Image-loader callback for the second display attempt, made after ThumbnailTask finds or creates
 * a thumbnail. On success it tags the cell with the item's thumbPath, but only if the holder still
 * shows the task's position.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class ThumbLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener
{

	final ThumbnailTask task;

	ThumbLoadListener(ThumbnailTask task)
	{
		this.task = task;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1)
	{

	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2)
	{
		helper.WriteDebug("Load failed");
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
	{
		helper.WriteDebug("Load finished");
		if (task.holder.position == task.position)
		{
			task.holder.thumbnail.setTag(task.item.thumbPath);
			helper.WriteDebug("Tag set");
		}
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1)
	{
		helper.WriteDebug("Starting load");
	}

}
