/*
 * Opens a tapped wall post. The item at the clicked position is cast to WallMessage and its fields
 * are copied into the extras for fragment 4, together with the profile's uid and whether this is
 * the user's own page. Tablets get FloatingActivity and phones MainFragmentActivity, with the same
 * extras, started with request code REQUEST_CODE_REFRESH_NEWS.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.perm.kate.api.WallMessage;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final ProfileActivity activity;

    ProfileItemClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long id) {
        // getItemAtPosition takes the raw list position with headers counted, so no header offset
        // is applied here.
        WallMessage post = (WallMessage) activity.mainListV.getItemAtPosition(pos);
        Intent intent;
        if (helper.isTablet(Lounge.context)) {
            intent = new Intent(activity.context, FloatingActivity.class);
        } else {
            intent = new Intent(activity.context, MainFragmentActivity.class);
        }
        intent.putExtra("fragment", 4);
        intent.putExtra("owner_id", activity.uid);
        intent.putExtra("post_id", post.id);
        intent.putExtra("first_name", post.first_name);
        intent.putExtra("last_name", post.last_name);
        intent.putExtra("copy_owner_name", post.copy_owner_name);
        intent.putExtra("group_name", post.group_name);
        intent.putExtra("photo_medium_rec", post.photo_medium_rec);
        intent.putExtra("copy_owner_id", post.copy_owner_id);
        intent.putExtra("unparsed", post.unparsedJSON);
        intent.putExtra("mypage", activity.myProfile);
        intent.putExtra("copy_photo", post.copy_photo);
        activity.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
    }
}
