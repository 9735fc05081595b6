/*
 * Carries out one pick from a three-item dialog for a single wall post. Item 0 opens the repost
 * dialog at once. Item 1 saves the post's owner, id and type on ProfileActivity, then opens
 * fragment 15 in pick mode with request code 2000. Item 2 opens fragment 6 in select mode with
 * request code 1000 and stores a wall reference in lastQuery. PickedPostEditListener and
 * WallPostEditListener read these activity fields.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class ActionChoiceListener2 implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final long ownerId;
    final long postId;
    final int type;

    ActionChoiceListener2(ProfileActivity actionChoiceListener, long owner, long post, int itemType) {
        activity = actionChoiceListener;
        ownerId = owner;
        postId = post;
        type = itemType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Values of which other than 0, 1 and 2 match no case and do nothing.
        switch (which) {
            case 0:
                activity.showRepostDialog(ownerId, postId, type, false);
                break;
            case 1:
                // The result of request 2000 comes back in a later activity callback that cannot
                // see this listener, so the post is stored on the activity under these field
                // names.
                activity.lastRefreshTime = ownerId;
                activity.lastClickTime = postId;
                activity.itemCount = type;
                Intent intent = new Intent(activity.context, MainFragmentActivity.class);
                intent.putExtra("fragment", 15);
                intent.putExtra("pick", true);
                activity.startActivityForResult(intent, 2000);
                break;
            case 2:
                Intent intent2 = new Intent(activity.context, MainFragmentActivity.class);
                intent2.putExtra("fragment", 6);
                intent2.putExtra("select", true);
                activity.startActivityForResult(intent2, 1000);
                // Built after the picker is launched, but the result arrives later, so it is ready
                // in time. For example, post 10 by owner 5 gives "wall5_10".
                activity.lastQuery = "wall" + String.valueOf(ownerId) + "_" + String.valueOf(postId);
                break;
        }
    }
}
