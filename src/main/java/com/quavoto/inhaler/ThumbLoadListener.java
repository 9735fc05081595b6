package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Load callbacks for a thumbnail found by ThumbnailTask. They read holder, item and position from
 * the task.
 */
class ThumbLoadListener implements com.a.a.b.a.f
{

	final ThumbnailTask task;

	ThumbLoadListener(ThumbnailTask task)
	{
		this.task = task;
	}

	@Override
	public void b(String arg0, View arg1)
	{

	}

	@Override
	public void a(String arg0, View arg1, com.a.a.b.a.c arg2)
	{
		AppUtils.logDebug("Load failed");
	}

	@Override
	public void a(String arg0, View arg1, Bitmap arg2)
	{
		AppUtils.logDebug("Load finished");
		// Tag only while the holder still shows the task's position, so getView later skips
		// reloading the same path.
		if (task.holder.position == task.position)
		{
			task.holder.thumbnail.setTag(task.item.thumbPath);
			AppUtils.logDebug("Tag set");
		}
	}

	@Override
	public void a(String arg0, View arg1)
	{
		AppUtils.logDebug("Starting load");
	}

}
