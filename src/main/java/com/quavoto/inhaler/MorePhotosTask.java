package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

/**
 * Fetches the next batch of photos for the owning fragment and appends it to owner.photoPage.
 * owner.loading stays true while the task runs.
 */
class MorePhotosTask extends AsyncTask<Void, Void, Void>
{
    final PhotosFragment owner;
    com.perm.kate.api.at result;
    boolean success = true;

    MorePhotosTask(PhotosFragment owner)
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
                result = owner.api.a((long) owner.ownerId, owner.pageIndex, 1000, owner.reverseOrder);
            }
            else if (owner.allPhotos)
            {
                // All-photos mode asks for 200 items per call; the other two modes ask for 1000.
                int count = 200;
                result = owner.api.a((long) owner.ownerId, owner.pageIndex, count, true, true);
            }
            else
            {
                result = owner.api.a((long) owner.ownerId, owner.albumId, owner.pageIndex, 1000, owner.reverseOrder);
            }
        }
        catch (Exception e)
        {
            // On failure the existing list is left as it was, and only the progress bar is hidden.
            success = false;
            AppUtils.logError("Can't get photos. " + e.getMessage());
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
                // pageIndex is an item offset, not a page number. For example, two fetches of 200
                // move it from 200 to 400.
                owner.pageIndex += this.result.a.size();
                owner.photoPage.a.addAll(this.result.a);

                owner.adapter.notifyDataSetChanged();

                // This runs only in pick mode, and after addAll, so the appended items are in the
                // list.
                if (owner.pickPhotos)
                    owner.matchSelectedPhotos();
            }

            owner.progressBar.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            AppUtils.logError("Can't set photos. " + e.getMessage());
        }


        // This is outside the try so loading is cleared even if updating the views throws.
        owner.loading = false;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();

        owner.loading = true;
        owner.progressBar.setVisibility(View.VISIBLE);
    }
}
