package com.quavoto.inhaler;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final DialogMessageAdapter adapter;

    AvatarClickListener(DialogMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Right-side avatars belong to the current user, so this always opens Account.user_id.
        helper.launchProfileActivity(Lounge.context, Account.user_id);
    }
}
