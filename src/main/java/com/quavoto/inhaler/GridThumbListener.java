/*
 * Image-loader callback for one grid cell's thumbnail bind. A failed load starts ThumbnailTask for
 * the item when loads are enabled. A finished load tags the cell with the item's thumbPath, so
 * PhotoGridAdapter skips loading it again.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

class GridThumbListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener
{
	final PhotoGridAdapter adapter;
	final ViewHolder8 holder;
	final BucketItem item;
	final int position;

	GridThumbListener(PhotoGridAdapter adapter, ViewHolder8 holder, BucketItem item, int position)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
	{
		helper.WriteDebug("Load failed");
		// no cached thumbnail yet: look it up or generate it in the background
		if (adapter.loadImages)
			new ThumbnailTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.thumbnail, item, holder, position);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		helper.WriteDebug("Load finished");
		// The holder may have been recycled for another position during the load; tagging only on
		// a match keeps a cell from claiming another item's path.
		if (holder.position == position)
		{
			holder.thumbnail.setTag(item.thumbPath);
			helper.WriteDebug("Tag set");
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
		helper.WriteDebug("Starting load");
	}
}
