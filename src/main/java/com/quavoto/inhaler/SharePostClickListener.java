/*
 * Carries out the share choice picked in showShareDialog. Choice 0 asks the parent GroupsFragment
 * for a repost dialog. Choice 1 opens a community picker, and choice 2 opens a conversation
 * picker. Both pickers are launched through the parent with request codes 2000 and 1000.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class SharePostClickListener implements DialogInterface.OnClickListener {
	final FeedbackCommentsFragment fragment;
	final long peerId;
	final long userId;
	final int position2;

	SharePostClickListener(FeedbackCommentsFragment fragment, long peerId, long userId, int position2) {
		this.fragment = fragment;
		this.peerId = peerId;
		this.userId = userId;
		this.position2 = position2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			((GroupsFragment) fragment.getParentFragment()).showRepostDialog(peerId, userId, position2, false);
			break;
		case 1:
			((GroupsFragment) fragment.getParentFragment()).peerId = peerId;
			((GroupsFragment) fragment.getParentFragment()).userId = userId;
			((GroupsFragment) fragment.getParentFragment()).position = position2;
			// peerId, userId and the position are stored on the parent first, so they are held
			// there when the picker launched with code 2000 returns.
			Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
			intent.putExtra("pick", true);
			((GroupsFragment) fragment.getParentFragment()).launchForResult(intent, 2000);
			break;
		case 2:
			Intent messagesIntent = new Intent(fragment.context, MainFragmentActivity.class);
			messagesIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
			// Before launching, the parent's ownerName is set to "wall" + userId + "_" + peerId.
			// For example, userId 5 and peerId 7 give "wall5_7".
			messagesIntent.putExtra("select", true);
			((GroupsFragment) fragment.getParentFragment()).ownerName = "wall" + String.valueOf(userId) + "_"
					+ String.valueOf(peerId);
			((GroupsFragment) fragment.getParentFragment()).launchForResult(messagesIntent, 1000);
			break;
		}
	}
}
