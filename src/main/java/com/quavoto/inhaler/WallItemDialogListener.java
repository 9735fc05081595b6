/*
 * Acts on the row chosen from a wall post's menu, bound to one postId and ownerId. Row 0 opens the
 * fragment's repost dialog. Row 1 records the post as selected, then opens MainFragmentActivity
 * with "fragment" 15 and pick set, for request code 2000. Row 2 opens it with "fragment" 6 and
 * select set, for code 1000. Any other row does nothing.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class WallItemDialogListener implements DialogInterface.OnClickListener
{
	
	final long postId;
	final long ownerId;
	final VkExtendedPostFragment fragment;
	WallItemDialogListener(VkExtendedPostFragment fragment, long postId, long ownerId)
	{
		this.fragment = fragment;
		this.postId = postId;
		this.ownerId = ownerId;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			fragment.showRepostDialog(postId,ownerId, false, 0);
			break;
		case 1:
			fragment.selectedPostId = postId;
			fragment.selectedOwnerId = ownerId;
			Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", 15);
			intent.putExtra("pick", true);

			fragment.startActivityForResult(intent, 2000);			
			break;
		case 2:
			Intent intent6 = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			intent6.putExtra("fragment", 6);
			intent6.putExtra("select", true);

			fragment.startActivityForResult(intent6, 1000);
			
			// Set right after the activity is started. Owner -5 and post 12 give wall-5_12.
			fragment.pickedAttachment = "wall"+String.valueOf(ownerId)+"_"+String.valueOf(postId);
			
			break;

		default:
			break;
		}

	}
}
