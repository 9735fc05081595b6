/*
 * Opens a photo album screen when its view is clicked. It starts MainFragmentActivity with the
 * photo album fragment code and copies the fields of the album held by PhotoAlbumView into intent
 * extras under fixed keys. It also adds two constant flags, pick_photos false and needGetAlbum
 * true. The activity is started from the album view's own context.
 */
package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;

class AlbumOpenListener implements View.OnClickListener {
    final PhotoAlbumView albumView;

    AlbumOpenListener(final PhotoAlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onClick(View view) {
        // Extras are read back by key name, so renaming a key here needs the same change on the
        // receiving side.
        Intent intent = new Intent(this.albumView.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
        intent.putExtra("uid", this.albumView.album.owner_id);
        intent.putExtra("aid", this.albumView.album.aid);
        intent.putExtra("title", this.albumView.album.title);
        intent.putExtra("description", this.albumView.album.description);
        intent.putExtra("date", this.albumView.album.created);
        intent.putExtra("privacy", this.albumView.album.privacy);
        intent.putExtra("comment_privacy", this.albumView.album.comment_privacy);
        intent.putExtra("cover", this.albumView.album.cover);
        intent.putExtra("photos_count", this.albumView.album.size);
        intent.putExtra("can_upload", this.albumView.album.can_upload);
        intent.putExtra("updated", this.albumView.album.updated);
        intent.putExtra("pick_photos", false);
        intent.putExtra("all_photos", this.albumView.album.allPhotos);
        intent.putExtra("needGetAlbum", true);
        this.albumView.context.startActivity(intent);
    }
}
