package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

/**
 * Loads fresh details for one photo off the UI thread and copies them into the fragment's cached
 * Photo at the same position. Execute args, in order: ownerId (Long), photoId (Long), position
 * (Integer), accessKey (String or null).
 */
class PhotoInfoTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    long ownerId;
    long photoId;
    int position;
    String accessKey;
    ArrayList photos;
    Boolean success = true;

    PhotoInfoTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Runs on the background thread. Any exception leaves success false and photos null.
     */
    protected Void fetchInfo(Object... args) {
        ownerId = (Long) args[0];
        photoId = (Long) args[1];
        position = (Integer) args[2];
        accessKey = (String) args[3];
        try {
            // Photo key: ownerId_photoId, with the access key appended when present
            String query = String.valueOf(ownerId) + "_" + String.valueOf(photoId);
            // With ownerId 5 and photoId 42 the query is "5_42". A key "abc" makes it "5_42_abc".
            if (accessKey != null) {
                query += ("_" + accessKey);
            }
            photos = fragment.api.f(query);
        } catch (Exception ex) {
            AppUtils.logDebug("Can't get GGGG. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    /**
     * Runs on the UI thread. Cached fields are overwritten only on success. Labels and menu items
     * change only if the pager still shows this position, because the user may have swiped away
     * during the request.
     */
    protected void showResult(Void result) {
        super.onPostExecute(result);
        AppUtils.logDebug(String.valueOf(fragment.photoPager.getCurrentItem()) + " " + String.valueOf(position));
        try {
            Photo photo = (Photo) fragment.photos.get(position);
            // After a failed fetch, photos is null and this line throws. An empty list also throws
            // here. Either way the catch below skips every update.
            Photo newPhoto = (Photo) photos.get(0);
            if (success) {
                photo.q = newPhoto.q;
                photo.n = newPhoto.n;
                photo.p = newPhoto.p;
                photo.m = newPhoto.m;
                photo.l = newPhoto.l;
                photo.b_3 = newPhoto.b_3;
                photo.y = newPhoto.y;
                photo.o = newPhoto.o;
                photo.c = newPhoto.c;
            }
            if (fragment.photoPager.getCurrentItem() == position) {
                fragment.noteText.setText(photo.l);
                fragment.likesButton.setText(String.valueOf(photo.n));
                fragment.commentsButton.setText(String.valueOf(photo.q));
                fragment.usersButton.setText(String.valueOf(photo.o));
                if (photo.p) {
                    fragment.likesButton.setCompoundDrawablesWithIntrinsicBounds(fragment.likedIcon, null, null,null);
                } else {
                    fragment.likesButton.setCompoundDrawablesWithIntrinsicBounds(fragment.unlikedIcon, null, null,null);
                }
                if (newPhoto.b_3 > 0 && newPhoto.e != AppState.currentUserId) {
                    fragment.goToAlbumItem.setVisible(true);
                }
                // Edit, delete, move and cover items show only to the photo's owner or an admin.
                // Everyone else gets the owner item instead.
                if (newPhoto.e != AppState.currentUserId && !fragment.isAdmin) {
                    fragment.moveToAlbumItem.setVisible(false);
                    fragment.editItem.setVisible(false);
                    fragment.deleteItem.setVisible(false);
                    fragment.photoOwnerItem.setVisible(true);
                    fragment.setCoverItem.setVisible(false);
                } else {
                    // Move and cover items are turned on only when newPhoto.b_3 is positive.
                    // Otherwise they keep their previous visibility.
                    if (newPhoto.b_3 > 0) {
                        fragment.moveToAlbumItem.setVisible(true);
                        fragment.setCoverItem.setVisible(true);
                    }
                    fragment.editItem.setVisible(true);
                    fragment.deleteItem.setVisible(true);
                    fragment.photoOwnerItem.setVisible(false);
                }
            }
        } catch (Exception ex) {
            AppUtils.logError("lol");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
