/*
 * Refreshes one photo's details from the server and copies them into the matching entry of
 * fragment.photos. If that photo is still the one shown in the pager, it also updates the caption,
 * the like, comment and tag counters and the like icon. It also sets which menu items are visible,
 * based on whether the photo belongs to the current account or the user is an admin. Arguments are
 * owner id, photo id, pager position and an optional access key.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

class PhotoInfoTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    long ownerId;
    long photoId;
    int position;
    String accessKey;
    ArrayList photos;
    /**
     * Starts true and turns false only when the lookup throws.
     */
    Boolean success = true;

    PhotoInfoTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void fetchInfo(Object... args) {
        ownerId = (Long) args[0];
        photoId = (Long) args[1];
        position = (Integer) args[2];
        // accessKey may be null, and only then is it left out of the query.
        accessKey = (String) args[3];
        try {
            // Photo key: ownerId_photoId, with the access key appended when present
            String query = String.valueOf(ownerId) + "_" + String.valueOf(photoId);
            if (accessKey != null) {
                // For example, owner 5 and photo 7 give 5_7, or 5_7_abc with key abc.
                query += ("_" + accessKey);
            }
            photos = fragment.api.getPhotosById(query);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get GGGG. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);
        helper.WriteDebug(String.valueOf(fragment.photoPager.getCurrentItem()) + " " + String.valueOf(position));
        try {
            // The entry is found by the position captured at start. When the fetch failed, photos
            // is null, so get(0) throws and the catch skips every update below.
            Photo photo = fragment.photos.get(position);
            Photo newPhoto = (Photo) photos.get(0);
            if (success) {
                photo.comments_count = newPhoto.comments_count;
                photo.like_count = newPhoto.like_count;
                photo.user_likes = newPhoto.user_likes;
                photo.src = newPhoto.src;
                photo.phototext = newPhoto.phototext;
                photo.aid = newPhoto.aid;
                photo.can_comment = newPhoto.can_comment;
                photo.tags_count = newPhoto.tags_count;
                photo.user_id = newPhoto.user_id;
            }
            // The views are touched only while the user is still on the same page, because the
            // pager may have moved while the request ran.
            if (fragment.photoPager.getCurrentItem() == position) {
                fragment.noteText.setText(photo.phototext);
                fragment.likesButton.setText(String.valueOf(photo.like_count));
                fragment.commentsButton.setText(String.valueOf(photo.comments_count));
                fragment.usersButton.setText(String.valueOf(photo.tags_count));
                if (photo.user_likes) {
                    fragment.likesButton.setCompoundDrawablesWithIntrinsicBounds(fragment.likedIcon, null, null,null);
                } else {
                    fragment.likesButton.setCompoundDrawablesWithIntrinsicBounds(fragment.unlikedIcon, null, null,null);
                }
                // The go-to-album item is shown for photos in an album owned by someone else;
                // nothing here hides it again.
                if (newPhoto.aid > 0 && newPhoto.oid != Account.user_id) {
                    fragment.goToAlbumItem.setVisible(true);
                }
                // Photos of other owners lose the move, edit, delete and cover items unless the
                // user is an admin, and show the owner item instead.
                if (newPhoto.oid != Account.user_id && !fragment.isAdmin) {
                    fragment.moveToAlbumItem.setVisible(false);
                    fragment.editItem.setVisible(false);
                    fragment.deleteItem.setVisible(false);
                    fragment.photoOwnerItem.setVisible(true);
                    fragment.setCoverItem.setVisible(false);
                } else {
                    // Move and cover items are turned on only when newPhoto.aid is positive.
                    // Otherwise they keep their previous visibility.
                    if (newPhoto.aid > 0) {
                        fragment.moveToAlbumItem.setVisible(true);
                        fragment.setCoverItem.setVisible(true);
                    }
                    fragment.editItem.setVisible(true);
                    fragment.deleteItem.setVisible(true);
                    fragment.photoOwnerItem.setVisible(false);
                }
            }
        } catch (Exception ex) {
            helper.WriteError("lol");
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
