/*
 * Long-click handler for wall posts that offers a one-item delete menu, handled by
 * PostDeleteOptionsListener with the raw position and the post. It returns true on every path, so
 * the long click is used up whether or not a menu appears.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import com.perm.kate.api.WallMessage;

class ProfileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ProfileActivity activity;

    ProfileItemLongClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        WallMessage post = (WallMessage) activity.mainListV.getItemAtPosition(position);
        // No item at this position, so the click is used up without showing a menu.
        if (post == null) return true;
        // The menu appears only when from_id equals the session user id, or when the profile is
        // the user's own.
        if (post.from_id == Account.user_id || activity.myProfile) {
            String opElArray[] = {
                activity.context.getResources().getString(R.string.delete)
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setItems(opElArray, new PostDeleteOptionsListener(this, position, post));
            builder.create().show();
        }
        return true;
    }
}
