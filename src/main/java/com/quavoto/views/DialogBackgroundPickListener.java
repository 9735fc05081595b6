/*
 * Opens the photo picker in gallery-only mode for the dialog background screen, with zero
 * temporary images and room for one attachment. The chosen image comes back to the activity's
 * result handler under REQUEST_CODE_PHOTO_SELECTOR.
 */
package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;

class DialogBackgroundPickListener implements View.OnClickListener {
    final DialogBackgroundPickerActivity activity;

    DialogBackgroundPickListener(DialogBackgroundPickerActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
        intent.putExtra("temp_images_count", 0);
        intent.putExtra("only_gallery", true);
        intent.putExtra("attach_limit", 1);
        // The request code lets the activity tell this result apart from others.
        activity.startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
    }
}
