/*
 * Maps the share dialog's item index to one of three flows. Index 0 opens the repost dialog, 1
 * stores the post on the fragment and starts the community picker, and 2 stores a wall tag and
 * starts the message picker. Both picker results come back through
 * BookmarksFragment.onActivityResult.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class ShareOptionListener implements DialogInterface.OnClickListener {
    final BookmarksFragment fragment;
    final long postId;
    final long ownerId;
    final int position;
	ShareOptionListener (BookmarksFragment fragment, long postId, long ownerId, int position)
	{
		this.fragment = fragment;
		this.postId = postId;
		this.ownerId = ownerId;
		this.position = position;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		switch(whichButton)
		{
		case 0:
			fragment.showRepostDialog(postId, ownerId, position, false);
			break;
		case 1:
			// These must be stored before the picker starts, since SendGroupMessageListener reads
			// them after the result returns.
			fragment.pendingPostId = postId;
			fragment.pendingOwnerId = ownerId;
			fragment.pendingPosition = position;
		    Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
		    intent.putExtra("pick", true);
		    fragment.startPickerForResult(intent, fragment.requestGroup);		   
			break;
		case 2:
			final Intent messagesIntent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		    messagesIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
		    messagesIntent.putExtra("select", true);
		    // For example, ownerId 12 and postId 345 give "wall12_345".
		    fragment.wallTag = "wall" + String.valueOf(ownerId) + "_" + String.valueOf(postId); 
		    fragment.startPickerForResult(messagesIntent, fragment.requestChat);	   
			break;
		}
	 }
}
