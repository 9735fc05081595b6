/*
 * Loads the images of the fragment's bucket from the external media store in the background,
 * adding one BucketItem per matching row to the shared bucketPhotos list. Back on the main thread
 * it refreshes the adapter and marks earlier picks again. Rows are ordered by newest
 * MAX(datetaken) and filtered to fragment.bucketId in Java, not in SQL.
 */
package com.quavoto.inhaler;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

class BucketLoadTask extends AsyncTask
{
	final AttachPhotoFragment fragment;

	BucketLoadTask(AttachPhotoFragment fragment)
	{
		this.fragment = fragment;
	}

	protected String queryBuckets(Object... arg0)
	{
		Cursor cur = null;
		try
		{
			fragment.context.getContentResolver();

			String[] projection =
			{
					MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA
			};
			Uri extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String order = "MAX(datetaken) DESC";

			// selection closes the WHERE clause early to inject a GROUP BY
			String selection = "1) GROUP BY 1,(" + 3;

			cur = fragment.getActivity().getContentResolver().query(extUri, projection, selection, null, order);

			String[] proj =
			{
					MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID
			};

			// An empty cursor leaves the list untouched; any exception, including a null cursor or
			// a null bucket id, is printed and the cursor is still closed in finally.
			if (cur.moveToFirst())
			{
				int dataColumn, bucketColumn, ImageID;

				ImageID = cur.getColumnIndex(MediaStore.Images.Media._ID);
				bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);

				do
				{
					String title = cur.getString(bucketColumn);
					if (title.equals(fragment.bucketId))
					{
						BucketItem image = new BucketItem();

						image.bucketId = cur.getString(bucketColumn);
						image.imageId = cur.getInt(ImageID);
						image.filePath = cur.getString(dataColumn);
						// Stays empty until ThumbnailTask resolves a thumbnail for this image.
						image.thumbPath = "";

						fragment.bucketPhotos.add(image);
					}

				}
				while (cur.moveToNext());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return null;
	}

	protected void handleResult(String result)
	{
		super.onPostExecute(result);
		try
		{
			fragment.adapter.notifyDataSetChanged();
			// Marking runs here on the main thread, after every row has been added.
			fragment.markSelectedPhotos();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return queryBuckets(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((String)result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
}
