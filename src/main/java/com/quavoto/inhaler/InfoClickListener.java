package com.quavoto.inhaler;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final VkDialogActivity activity;

    InfoClickListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This always opens the profile for Session2.uid, whatever view was clicked.
        Utils.openUserProfile(Session2.uid);
    }
}
