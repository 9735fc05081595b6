/*
 * Performs the first photo load for a PhotoAlbumFragment and builds its grid. onPreExecute hides
 * the grid and the no-data view and shows progress. doInBackground replaces owner.photoPage using
 * the call that matches the mode. onPhotosFetched creates a new PhotoAdapter, matches picked
 * photos and installs and animates it. It then shows the top bar, the empty view or the error
 * view.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class PhotosLoadTask extends AsyncTask<Void, Void, Void>
{
    final PhotoAlbumFragment owner;
    boolean success = true;

    PhotosLoadTask(PhotoAlbumFragment owner)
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
                // Starts at offset 0 with up to 1000 items, like the album branch below.
                owner.photoPage = owner.api.getAllPhotosObject(owner.ownerId, 0, 1000, owner.reverseOrder);
            }
            else if (owner.allPhotos)
            {
                int count = 200;
                owner.photoPage = owner.api.getAllPhotosObject(owner.ownerId, owner.pageIndex, count, true, true);
            }
            else
                owner.photoPage = owner.api.getAlbumPhotosObject(owner.ownerId, owner.albumId, 0, 1000, owner.reverseOrder);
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
                // pageIndex becomes the number just loaded, for example 1000, which is where
                // MorePhotosTask continues.
                owner.pageIndex = owner.photoPage.mPhotos.size();

                owner.adapter = new PhotoAdapter(owner.getActivity(), owner.photoPage.mPhotos, owner.pickPhotos, owner.selfRef);

                // Selection is matched before the adapter is attached to the grid.
                if (owner.pickPhotos)
                    owner.matchSelectedPhotos();

                owner.gridView.setAdapter(owner.adapter);

                ListAnimator animator = new ListAnimator(owner.getActivity(), owner.gridView);
                animator.animateItems();


                if (owner.adapter.getCount() == 0)
                {
                    owner.noDataView.showEmpty();
                    owner.topBar.setVisibility(View.GONE);
                }
                else
                    owner.topBar.setVisibility(View.VISIBLE);
            }
            else
            {
                // Ошибка загрузки
                owner.noDataView.showError();
                owner.topBar.setVisibility(View.GONE);
            }

            owner.progressBar.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            helper.WriteError("Can't set photos. " + e.getMessage());
        }


        // This line sits outside the try, so loading is cleared however this step ends.
        owner.loading = false;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();

        // The grid is hidden while loading, and noDataView is hidden so that an earlier empty or
        // error state does not stay on screen.
        owner.gridView.setVisibility(View.INVISIBLE);
        owner.loading = true;
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.noDataView.hide();
    }
}
