/*
 * Click listener that toggles the favorite state of the shown profile through
 * Utils.toggleFavorite, using profileUser's userIdLong, so profileUser must already be loaded.
 */
package com.quavoto.inhaler;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    FavoriteClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View v) {
        Utils.toggleFavorite(activity.profileUser.userIdLong.longValue());
    }
}
