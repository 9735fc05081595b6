/*
 * Fetches albums in the background and binds them to the fragment's grid. On the user's own
 * profile the list goes into Session2.albums, otherwise into fragment.savedAlbums, and a non-empty
 * list gets a synthetic all-photos entry at index 0. onPreExecute shows a progress bar or refresh
 * spinner and hides the no-data view. onPostExecute creates the adapter on the first load or
 * refills it on later loads, shows the empty or error state, stops the indicator and animates the
 * items. The create and edit tasks each start a new instance to reload.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Album;

class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {
    final AlbumsFragment fragment;
    /**
     * Set to false by any exception during the fetch, which makes onAlbumsLoaded show the error
     * view instead of binding data.
     */
    boolean success = true;
    LoadAlbumsTask(AlbumsFragment parent) {
        this.fragment = parent;
    }
    protected Void loadAlbums(Void[] o) {
        try {
            if(fragment.myProfile) {
                // On the own profile the request uses Account.user_id; in the other branch it uses
                // fragment.userId.
                Session2.albums = fragment.apiClient.getAlbums(Account.user_id, (Long)null);
                // The all-photos entry is added only when at least one real album exists. With
                // zero albums the list stays empty and the load ends in showEmpty.
                if(Session2.albums.size() > 0) {
                    //  insert the all photos album
                    Album allAlbum = new Album();
                    // AlbumClickListener passes allPhotos on as the all_photos extra, and
                    // uploading into this entry is disabled.
                    allAlbum.allPhotos = true;
                    allAlbum.title = fragment.context.getString(R.string.all_photos);
                    // The cover is picked from the real albums before the synthetic entry is
                    // inserted, so it cannot pick itself.
                    allAlbum.cover = fragment.pickRandomCover(Session2.albums);
                    allAlbum.owner_id = Account.user_id;
                    allAlbum.can_upload = false;
                    // Inserting at index 0 shifts every real album one position later in the grid.
                    Session2.albums.add(0, allAlbum);
                }
            } else {
                fragment.savedAlbums = fragment.apiClient.getAlbums(fragment.userId, (Long)null);
                if(fragment.savedAlbums.size() > 0) {
                    //  insert the all photos album
                    Album allAlbum = new Album();
                    allAlbum.allPhotos = true;
                    allAlbum.title = fragment.context.getString(R.string.all_photos);
                    allAlbum.cover = fragment.pickRandomCover(fragment.savedAlbums);
                    allAlbum.owner_id = fragment.userId;
                    allAlbum.can_upload = false;
                    fragment.savedAlbums.add(0, allAlbum);
                }
            }
        } catch (Exception e) {
            success = false;
            helper.WriteDebug("Can't get albums. " + e.getMessage());
        }
        return null;
    }
    protected void onAlbumsLoaded(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // The first load creates the adapter and attaches it to the grid; later loads keep
                // the same adapter and replace its contents.
                if (fragment.adapter == null) {
                    if (fragment.myProfile) {
                        fragment.adapter = new AlbumsAdapter(fragment.getActivity(), Session2.albums, fragment.self);
                    } else {
                        fragment.adapter = new AlbumsAdapter(fragment.getActivity(), fragment.savedAlbums, fragment.self);
                    }
                    // In pick mode the PhotoSelectorFragment parent updates its selection counts
                    // against the new adapter.
                    if (fragment.pickPhotos)
                        ((PhotoSelectorFragment) fragment.getParentFragment()).updateSelectionCounts(fragment.adapter, null);
                    fragment.gridView.setAdapter(fragment.adapter);
                } else {
                    // The adapter is cleared before the new list is added, so entries are not
                    // duplicated across reloads.
                    fragment.adapter.clear();
                    if (fragment.myProfile)
                        fragment.adapter.addAll(Session2.albums);
                    else
                        fragment.adapter.addAll(fragment.savedAlbums);
                    if (fragment.pickPhotos)
                        ((PhotoSelectorFragment) fragment.getParentFragment()).updateSelectionCounts(fragment.adapter, null);
                }
                // noDataView.showEmpty runs on an empty successful load, showError on failure, and
                // hide before every load.
                if(fragment.adapter != null && fragment.adapter.getCount() == 0) {
                    fragment.noDataView.showEmpty();
                }
            } else {
                fragment.noDataView.showError();
            }
            // Stops whichever indicator onPreExecute started: the progress bar in pick mode,
            // otherwise the refresh spinner.
            if(fragment.pickPhotos)
                fragment.progressBar.setVisibility(View.GONE);
            else
                fragment.refreshLayout.setRefreshing(false);

            // The item animation runs after failed loads as well as successful ones.
            new ListAnimator(fragment.getActivity(), fragment.gridView).animateItems();
        } catch (Exception e) {
            helper.WriteDebug("Can't set wall messages. " + e.getMessage());
        }
    }
    @Override
    protected Void doInBackground(Void... params) {
        return loadAlbums(params);
    }
    @Override
    protected void onPostExecute(Void result) {
        onAlbumsLoaded(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The grid is hidden only before the first load, so a refresh keeps the old items visible.
        if (fragment.adapter == null) {
            fragment.gridView.setVisibility(View.INVISIBLE);
        }
        if(fragment.pickPhotos) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            // In pick mode the grid fades out while the progress bar shows.
            fragment.gridView.startAnimation(fragment.fadeOutAnim);
        } else
            fragment.refreshLayout.setRefreshing(true);
        // Clearing the no-data view first means only this load's outcome decides whether it
        // reappears.
        fragment.noDataView.hide();
    }
}
