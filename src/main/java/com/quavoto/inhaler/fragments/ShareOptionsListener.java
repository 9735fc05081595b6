/*
 * Handles the three share choices from showShareDialog: a direct repost dialog, a community picker
 * or a message recipient picker.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;

class ShareOptionsListener implements DialogInterface.OnClickListener {
    final int shareType;
    final long ownerId,postId;
    final CatalogFeedFragment feed;

    ShareOptionsListener(CatalogFeedFragment a, long oid, long pid, int t) {
        feed =a;
        ownerId =oid;
        postId =pid;
        shareType =t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cases follow the item order in showShareDialog.
        switch (which){
            case 0:
                //repost directly on wall
                feed.showRepostDialog(ownerId,postId,shareType,false);
                break;
            case 1:
                //repost on group wall
                feed.pendingOwnerId=ownerId;
                feed.pendingPostId=postId;
                feed.pendingType=shareType;
                Intent intent = new Intent(feed.getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                intent.putExtra("pick", true);

                feed.startActivityForResult(intent, feed.groupRequestCode);
                break;
            case 2:
                //send via PM
                intent = new Intent(feed.getActivity(), MainFragmentActivity.class);
                intent.putExtra("fragment",Const.FRAGMENT_CODE_MESSAGES);
                intent.putExtra("select", true);
                feed.startActivityForResult(intent, feed.chatRequestCode);
                // The key has the form wall<owner>_<post>; for example, owner -5 and post 42 give
                // wall-5_42.
                feed.pendingWallKey = "wall" + String.valueOf(ownerId) + "_" + String.valueOf(postId);
                break;
        }
    }
}
