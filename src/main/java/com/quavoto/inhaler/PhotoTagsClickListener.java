/*
 * Click handler that opens the tagged-users list for the current photo. It uses the floating
 * activity on tablets and the full one otherwise, passing the owner id as uid, the photo id as
 * photo_id and the LOAD_PHOTO_TAGS flag.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

class PhotoTagsClickListener implements View.OnClickListener {
    final PhotoViewerFragment fragment;

    PhotoTagsClickListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // Opens only when the current photo has tags.
        if(fragment.photos.get(fragment.photoPager.getCurrentItem()).tags_count.intValue() > 0) {
            Intent intent;
            // This is the same tablet choice as PhotoCommentClickListener makes.
            if(helper.isTablet(Lounge.context))
              intent = new Intent(fragment.getActivity(), FloatingActivity.class);
            else
              intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
            intent.putExtra("uid", fragment.photos.get(fragment.photoPager.getCurrentItem()).oid);
            intent.putExtra("photo_id", fragment.photos.get(fragment.photoPager.getCurrentItem()).pid);
            intent.putExtra("LOAD_PHOTO_TAGS", true);
            fragment.startActivity(intent);
        }
    }
}
