/*
 * Resolves a thumbnail file for one BucketItem in the background, then shows it in the cell that
 * asked for it. It first takes the first existing file among the media store's thumbnail rows for
 * the image id. Failing that, it decodes a downsampled copy of the full image into a cached JPEG
 * under the app's external files directory. On the main thread it displays the result only if the
 * cell still shows the same position.
 */
package com.quavoto.inhaler;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

class ThumbnailTask extends AsyncTask
{
	final PhotoGridAdapter adapter;
	ImageView imageView;
	BucketItem item;
	ViewHolder8 holder;
	int position;

	ThumbnailTask(PhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}

	protected String loadThumbnail(Object... params)
	{

		boolean thumbLoaded = false;
		// Parameters must come in the order image view, item, holder, position, as
		// GridThumbListener passes them.
		this.imageView = (ImageView)params[0];
		this.item = (BucketItem)params[1];
		this.holder = (ViewHolder8)params[2];
		this.position = (Integer)params[3];

		ContentResolver crThumb = adapter.activity.getContentResolver();
		String[] thumbColumns =
		{
				MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID
		};

		Cursor thumbCursor = crThumb.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]
	 	{
				String.valueOf(item.imageId)
		}, null);
		if (thumbCursor != null && thumbCursor.moveToFirst())
		{
			int thumbInd = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do
			{
				String thumbPath = thumbCursor.getString(thumbCursor.getInt(thumbInd));

				helper.WriteInfo("Thumb path: " + thumbPath);

				File file = new File(thumbPath);
				// The first row whose file exists wins; missing files are logged and skipped.
				if (file.exists())
				{
					item.thumbPath = file.getAbsolutePath();
					thumbLoaded = true;
					break;
				}

				helper.WriteDebug("Thumb not found! " + thumbPath);

			}
			while (thumbCursor.moveToNext());
		}

		else
		{
			helper.WriteDebug("Thumbs not found");
		}

		if (thumbCursor != null)
			thumbCursor.close();

		if (!thumbLoaded)
		{
			helper.WriteInfo("Loading thumb from full image");
			File fullFile = new File(item.filePath);
			if (fullFile.exists())
			{
				helper.WriteInfo("Full image exists");
				File f = new File(adapter.activity.getExternalFilesDir(null), "thumbs/");
				f.mkdirs();
				// The cache file is named by image id, so an existing one is reused without
				// decoding again.
				File dest = new File(adapter.activity.getExternalFilesDir(null), "thumbs/" + String.valueOf(item.imageId) + ".jpg");

				if (!dest.exists())
				{
					FileOutputStream out = null;
					try
					{

						BitmapFactory.Options options = new BitmapFactory.Options();
						// A bounds-only decode reads the dimensions without allocating pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fullFile.getAbsolutePath(), options);

						int width = options.outWidth;
						int height = options.outHeight;

						// Downsample towards roughly 150 px on the shorter side
						options.inSampleSize = Math.min(width / 150, height / 150);
						options.inJustDecodeBounds = false;

						out = new FileOutputStream(dest);
						Bitmap finalBitmap = BitmapFactory.decodeFile(fullFile.getAbsolutePath(), options);

						finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						finalBitmap.recycle();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						if (out != null)
						{
							try
							{
								out.close();
							}
							catch (Exception e)
							{
							}
						}
						// A failed write removes the partial file, so the next attempt decodes
						// again.
						dest.delete();
					}

				}
				// thumbPath is set to the cache path whenever the full image exists.
				item.thumbPath = dest.getAbsolutePath();
			}
			else
			{
				helper.WriteInfo("Full image does not exists!!!");
			}
		}

		return null;
	}

	protected void handleResult(String result)
	{
		super.onPostExecute(result);
		try
		{
			// By now the holder may be recycled for another item, and a tag equal to thumbPath
			// means the image is already shown; errors here are swallowed.
			if (holder.position == position && (holder.thumbnail.getTag() == null || !holder.thumbnail.getTag().equals(item.thumbPath)))
				adapter.imageLoader.displayImage(Uri.fromFile(new File(item.thumbPath)).toString(), holder.thumbnail, Lounge.defaultOptions, new ThumbLoadListener(this));
		}
		catch (Exception e)
		{
		}

	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return this.loadThumbnail(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		this.handleResult((String)result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		helper.WriteInfo("Loading thumb");
	}
}
