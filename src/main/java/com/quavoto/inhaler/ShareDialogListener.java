/*
 * Acts on the share menu choice by position, which follows the label order in showShareDialog.
 * Position 0 opens the repost dialog directly. Positions 1 and 2 start a picker activity, so
 * whatever the later dialog needs is saved on the fragment first, because the result only arrives
 * in its onActivityResult.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final SearchFragment2 fragment;
    final long ownerId;
    final long postId;
    final int option;

    ShareDialogListener(SearchFragment2 fragment, long ownerId, long postId, int option) {
        this.fragment = fragment;
        this.ownerId = ownerId;
        this.postId = postId;
        this.option = option;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                fragment.showRepostDialog(ownerId, postId, option, false);
                break;
            case 1:
                // Saved before launching the community picker; GroupSendClickListener reads them
                // when the user confirms.
                fragment.targetOwnerId = ownerId;
                fragment.targetPostId = postId;
                fragment.repostType = option;
            	Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            	intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
            	intent.putExtra("pick", true);
    			fragment.startForResult(intent, fragment.groupRequestCode);
                break;
            case 2:
    			Intent messagesIntent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
            	messagesIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
            	// Example: owner -5 and post 7 give wall-5_7, since negative ids keep their sign.
            	messagesIntent.putExtra("select", true);
                // attachment id of the shared post, sent along with the message
                fragment.wallTarget = "wall" + String.valueOf(ownerId) + "_" + String.valueOf(postId);
            	fragment.startForResult(messagesIntent, fragment.messageRequestCode);
                break;
        }
    }
}
