package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.perm.kate.api.bq;

/**
 * Opens the tapped list item in a detail screen and passes that item's fields along as extras.
 */
class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final ProfileActivity activity;

    ProfileItemClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long id) {
        bq post = (bq) activity.profileListView.getItemAtPosition(pos);
        Intent intent;
        // Tablets get the floating window and phones the full-screen host. The extras below are
        // the same either way.
        if (Utils.isTablet()) {
            intent = new Intent(activity.context, FloatingActivity.class);
        } else {
            intent = new Intent(activity.context, MainFragmentActivity.class);
        }
        intent.putExtra("fragment", 4);
        // owner_id is the id of the profile being viewed, not the signed-in user.
        intent.putExtra("owner_id", activity.userId);
        intent.putExtra("post_id", post.e);
        intent.putExtra("first_name", post.s);
        intent.putExtra("last_name", post.t);
        intent.putExtra("copy_owner_name", post.u);
        intent.putExtra("group_name", post.v);
        intent.putExtra("photo_medium_rec", post.w);
        intent.putExtra("copy_owner_id", post.z);
        intent.putExtra("unparsed", post.C);
        intent.putExtra("mypage", activity.isOwnProfile);
        intent.putExtra("copy_photo", post.x);
        // Request code 5000 marks this result for ProfileActivity's result handling.
        activity.startActivityForResult(intent, 5000);
    }
}
