/*
 * Opens an album tapped in the fragment's grid, and the route depends on the fragment's mode. In
 * upload or shared mode it starts the upload screen for that album and finishes the current
 * activity. Otherwise it starts the album screen, passing the album's fields as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Album;

class AlbumClickListener implements AdapterView.OnItemClickListener {
    final AlbumsFragment fragment;
    AlbumClickListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = (Album)fragment.gridView.getItemAtPosition(position);
        // In upload or shared mode, only albums with a positive aid respond; tapping any other
        // entry does nothing.
        if(fragment.uploadPhotos || fragment.shared) {
            if(album.aid > 0) {
                Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_PHOTO_UPLOAD);
                intent.putExtra("album_id", album.aid);
                intent.putExtra("shared", fragment.shared);
                intent.putExtra("uri", fragment.uri);
                // The owner passed is the signed-in account, not album.owner_id.
                intent.putExtra("owner_id", Account.user_id);
                fragment.startActivity(intent);
                // Finishing the host activity takes the album list off the back stack, so Back
                // does not return to it.
                fragment.getActivity().finish();
            }
        } else {
            Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
            intent.putExtra("uid", album.owner_id);
            intent.putExtra("aid", album.aid);
            intent.putExtra("title", album.title);
            intent.putExtra("description", album.description);
            intent.putExtra("date", album.created);
            intent.putExtra("privacy", album.privacy);
            intent.putExtra("comment_privacy", album.comment_privacy);
            intent.putExtra("cover", album.cover);
            intent.putExtra("photos_count", album.size);
            intent.putExtra("can_upload", album.can_upload);
            intent.putExtra("updated", album.updated);
            intent.putExtra("pick_photos", fragment.pickPhotos);
            intent.putExtra("is_admin", fragment.isAdmin);
            intent.putExtra("all_photos", album.allPhotos);
            // In pick mode the parent fragment, which must be a PhotoSelectorFragment or the cast
            // fails, starts the activity so that it gets the result; otherwise this fragment
            // starts it with REQUEST_CODE_PICK_PHOTO.
            if(fragment.pickPhotos)
                ((PhotoSelectorFragment)fragment.getParentFragment()).startForResult(intent);
            else
                fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_PHOTO);
        }
    }
}
