/*
 * Loads the device's image buckets from MediaStore on a background thread and then shows them in
 * the album grid. onPreExecute shows the progress bar. doInBackground calls loadBuckets, which
 * fills fragment.albums with one ImageEntry per bucket. onPostExecute then hands off to
 * showBuckets, which builds the adapter and hides the bar. The albums list belongs to the
 * fragment, so new entries are appended to whatever it already holds.
 */
package com.quavoto.inhaler;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

class BucketLoadTask2 extends AsyncTask
{
    final AlbumListFragment fragment;

    BucketLoadTask2(AlbumListFragment albumListFragment)
    {
        super();
        fragment = albumListFragment;
    }

    protected String loadBuckets(Object params[])
    {
        Cursor cursor = null;
        try
        {
        // This resolver, taken from fragment.context, is used only for thumbnails; the query below
        // uses the activity's resolver.
        ContentResolver contentResolver = fragment.context.getContentResolver();
        String cols[] = new String[] {
                "bucket_id", "bucket_display_name", "_id", "_data"
        };
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // the selection closes the WHERE clause early to group the rows by bucket
        cursor = fragment.getActivity().getContentResolver().query(uri, cols, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        // If the query returns null, getCount throws; the catch below handles it and the album
        // list stays as it was.
        helper.WriteDebug("query count=" + cursor.getCount());
        if (cursor.moveToFirst())
        {
            int photoIdIndex = cursor.getColumnIndex("_id");
            int bucketIdIndex = cursor.getColumnIndex("bucket_id");
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int dataIdIndex = cursor.getColumnIndex("_data");
            do
            {
                ImageEntry bucket = new ImageEntry();
                bucket.url = cursor.getString(bucketIdIndex);
                bucket.name = cursor.getString(bucketNameIndex);
                // size holds the _id of the row returned for the bucket, not a count, and the next
                // line passes it to getThumbnail as the image id.
                bucket.size = cursor.getInt(photoIdIndex);
                bucket.path = cursor.getString(dataIdIndex);
                // A thumbnail is decoded for each bucket inside this loop, so load time grows with
                // the number of buckets.
                bucket.bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, bucket.size, MediaStore.Images.Thumbnails.MINI_KIND, null);
                fragment.albums.add(bucket);

            }
            while (cursor.moveToNext());
            
        }

        } catch (Exception e)
        {
        } finally
        {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        // The result is always null; the UI step reads only the fragment's albums list.
        return null;
    }

    /**
     * Runs on the UI thread through onPostExecute. The progress bar shown in onPreExecute is
     * hidden here even if an earlier step throws.
     */
    protected void showBuckets(String s)
    {
        super.onPostExecute(s);
        try
        {
            fragment.albumAdapter = new AlbumAdapter(fragment.getActivity(), fragment.albums);
            PhotoSelectorFragment pickerFragment = (PhotoSelectorFragment) fragment.getParentFragment();
            // The new adapter is given to the parent PhotoSelectorFragment before it is attached
            // to the grid.
            pickerFragment.updateSelectionCounts(null, fragment.albumAdapter);
            fragment.gridView.setAdapter(fragment.albumAdapter);
            // With no buckets, the empty view is shown while the empty grid stays attached.
            if (fragment.albumAdapter.getCount() == 0)
                fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.gridView.startAnimation(fragment.fadeIn);
            fragment.progressBar.setVisibility(View.GONE);
        } catch (Exception exception)
        {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * loadBuckets publishes no progress, so this has nothing to do.
     */
    protected void updateProgress(Integer values[])
    {
    }

    /**
     * These raw AsyncTask overrides cast their Object arguments and forward them to the typed
     * helper methods above.
     */
    protected Object doInBackground(Object... params)
    {
        return loadBuckets(params);
    }

    /**
     * loadBuckets always returns null, so this cast cannot fail.
     */
    protected void onPostExecute(Object result)
    {
        showBuckets((String) result);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    protected void onProgressUpdate(Object values[])
    {
        updateProgress((Integer[]) values);
    }
}
