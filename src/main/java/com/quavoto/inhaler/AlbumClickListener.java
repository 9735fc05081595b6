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
        // When uploading or sharing, a tap picks the target album and closes this screen instead
        // of browsing into it.
        if(fragment.uploadPhotos || fragment.shared) {
            // Albums whose a is not positive cannot be chosen as a target and are ignored.
            if(album.a > 0) {
                Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", 21);
                intent.putExtra("album_id", album.a);
                intent.putExtra("shared", fragment.shared);
                intent.putExtra("uri", fragment.uri);
                intent.putExtra("owner_id", Session2.currentUserId);
                fragment.startActivity(intent);
                // Finishing here means Back does not return to this album list.
                fragment.getActivity().finish();
            }
        } else {
            Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", 19);
            intent.putExtra("uid", album.c);
            intent.putExtra("aid", album.a);
            intent.putExtra("title", album.d);
            intent.putExtra("description", album.e);
            intent.putExtra("date", album.f);
            intent.putExtra("privacy", album.i);
            intent.putExtra("comment_privacy", album.j);
            intent.putExtra("cover", album.k);
            intent.putExtra("photos_count", album.h);
            intent.putExtra("can_upload", album.m);
            intent.putExtra("updated", album.g);
            intent.putExtra("pick_photos", fragment.pickPhotos);
            intent.putExtra("is_admin", fragment.isAdmin);
            intent.putExtra("all_photos", album.n);
            // In pick mode the parent must be a PhotoSelectorFragment, which starts the intent.
            // Otherwise the result returns here with request code 321.
            if(fragment.pickPhotos)
                ((PhotoSelectorFragment)fragment.getParentFragment()).startPhotoSelector(intent);
            else
                fragment.startActivityForResult(intent, 321);
        }
    }
}
