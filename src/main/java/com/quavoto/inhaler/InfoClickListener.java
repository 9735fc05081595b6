package com.quavoto.inhaler;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final VkDialogActivity activity;

    InfoClickListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This always opens the profile for Account.user_id, whatever view was clicked.
        helper.launchProfileActivity(Lounge.context, Account.user_id);
    }
}
