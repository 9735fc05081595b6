/*
 * Opens the comments screen for the photo currently in the pager. It launches an activity with the
 * comments fragment code plus the photo's ids, caption, image url, creation date and can_comment
 * flag.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

class PhotoCommentClickListener implements View.OnClickListener {
    final PhotoViewerFragment fragment;

    PhotoCommentClickListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // Every field is read from the pager's current item, so the list must hold that index when
        // the click arrives or get throws.
        long owner_id = fragment.photos.get(fragment.photoPager.getCurrentItem()).oid;
        long photo_id = fragment.photos.get(fragment.photoPager.getCurrentItem()).pid;
        long date = fragment.photos.get(fragment.photoPager.getCurrentItem()).created;
        CharSequence message = fragment.photos.get(fragment.photoPager.getCurrentItem()).phototext;
        Intent intent;
        // helper.isTablet(Lounge.context) picks the floating or the full activity. Both receive the
        // same extras.
        if(helper.isTablet(Lounge.context))
          intent = new Intent(fragment.getActivity(), FloatingActivity.class);
        else
          intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_COMMENTS);
        intent.putExtra("owner_id", owner_id);
        intent.putExtra("photo_id", photo_id);
        intent.putExtra("can_comment", fragment.photos.get(fragment.photoPager.getCurrentItem()).can_comment);
        intent.putExtra("message", message);
        // The src value travels as url and created travels as date (the line below).
        intent.putExtra("url", fragment.photos.get(fragment.photoPager.getCurrentItem()).src);
        intent.putExtra("date", date);
        fragment.getActivity().startActivity(intent);
    }
}
