/*
 * Loads the next page of photos for a PhotoAlbumFragment and appends it. doInBackground picks the
 * API call by mode and starts at owner.pageIndex. onPhotosFetched advances pageIndex, appends to
 * photoPage and refreshes the existing adapter. owner.loading stays true from onPreExecute until
 * the end.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class MorePhotosTask extends AsyncTask<Void, Void, Void>
{
    final PhotoAlbumFragment owner;
    com.perm.kate.api.PhotoObject result;
    boolean success = true;

    MorePhotosTask(PhotoAlbumFragment owner)
    {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... args)
    {
        try
        {
            if (owner.photosWithUser)
            {
                // The photosWithUser and album branches request up to 1000 items per page, and
                // allPhotos requests 200.
                result = owner.api.getAllPhotosObject(owner.ownerId, owner.pageIndex, 1000, owner.reverseOrder);
            }
            else if (owner.allPhotos)
            {
                int count = 200;
                result = owner.api.getAllPhotosObject(owner.ownerId, owner.pageIndex, count, true, true);
            }
            else
            {
                result = owner.api.getAlbumPhotosObject(owner.ownerId, owner.albumId, owner.pageIndex, 1000, owner.reverseOrder);
            }
        }
        catch (Exception e)
        {
            success = false;
            helper.WriteError("Can't get photos. " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onPhotosFetched(result);
    }

    protected void onPhotosFetched(Void result)
    {
        super.onPostExecute(result);

        try
        {
            if (success)
            {
                // pageIndex advances by what arrived: for example, 200 already loaded plus a page
                // of 150 gives 350, the offset for the next call.
                owner.pageIndex += this.result.mPhotos.size();
                // Appends to the photoPage list that PhotosLoadTask passed to the adapter, then
                // notifies it.
                owner.photoPage.mPhotos.addAll(this.result.mPhotos);

                owner.adapter.notifyDataSetChanged();

                if (owner.pickPhotos)
                    owner.matchSelectedPhotos();
            }

            owner.progressBar.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            helper.WriteError("Can't set photos. " + e.getMessage());
        }


        // This line sits outside the try, so loading is cleared even after a failure or a caught
        // exception.
        owner.loading = false;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();

        owner.loading = true;
        owner.progressBar.setVisibility(View.VISIBLE);
    }
}
