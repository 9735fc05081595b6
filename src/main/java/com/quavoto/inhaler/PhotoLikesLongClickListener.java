/*
 * Long-press handler that opens a user list for the current photo's likes. It sends the owner id
 * as uid, the photo id as itemID, the type photo and the two likes flags.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

class PhotoLikesLongClickListener implements View.OnLongClickListener {
    final PhotoViewerFragment fragment;
    
    PhotoLikesLongClickListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onLongClick(View view) {
        // Opens only when like_count of the current photo is above zero. Otherwise nothing happens.
        if(fragment.photos.get(fragment.photoPager.getCurrentItem()).like_count.intValue() > 0) {
            Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
            intent.putExtra("uid", fragment.photos.get(fragment.photoPager.getCurrentItem()).oid);
            intent.putExtra("itemID", fragment.photos.get(fragment.photoPager.getCurrentItem()).pid);
            intent.putExtra("type", "photo");
            intent.putExtra("likes", true);
            intent.putExtra("GET_LIKE_USERS", true);
            fragment.startActivity(intent);
        }
        // Returns false even after opening the list, so the long press is reported as not
        // consumed.
        return false;
    }
}
