package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;

/**
 * Opens fragment 19 of MainFragmentActivity for albumView's album and copies the album's fields
 * into extras. From this listener, pick_photos is always false and needGetAlbum is always true.
 */
class AlbumOpenListener implements View.OnClickListener {
    final PhotoAlbumView albumView;

    AlbumOpenListener(final PhotoAlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.albumView.context, MainFragmentActivity.class);
        intent.putExtra("fragment", 19);
        intent.putExtra("uid", this.albumView.album.c);
        intent.putExtra("aid", this.albumView.album.a);
        intent.putExtra("title", this.albumView.album.d);
        intent.putExtra("description", this.albumView.album.e);
        intent.putExtra("date", this.albumView.album.f);
        intent.putExtra("privacy", this.albumView.album.i);
        intent.putExtra("comment_privacy", this.albumView.album.j);
        intent.putExtra("cover", this.albumView.album.k);
        intent.putExtra("photos_count", this.albumView.album.h);
        intent.putExtra("can_upload", this.albumView.album.m);
        intent.putExtra("updated", this.albumView.album.g);
        intent.putExtra("pick_photos", false);
        intent.putExtra("all_photos", this.albumView.album.n);
        intent.putExtra("needGetAlbum", true);
        this.albumView.context.startActivity(intent);
    }
}
