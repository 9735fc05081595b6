/*
 * Handles a choice from a three-item dialog for one owner, group and type. Item 0 opens the post
 * editor directly, item 1 stores those values on the activity and starts a picker, and item 2
 * starts a selection screen and records a reply target. Any other item value does nothing.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class ActionChoiceListener implements DialogInterface.OnClickListener {
	final GroupActivity activity;
	final long ownerId;
	final long groupId;
	final int type;

	ActionChoiceListener(GroupActivity activity, long ownerId, long groupId, int type) {
		this.activity = activity;
		this.ownerId = ownerId;
		this.groupId = groupId;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		Intent intent;
		switch (item) {
			case 0:
				activity.showPostEditor(ownerId, groupId, type, false);
				break;
			case 1:
				// These values are kept on the activity because the picker's result arrives later;
				// EditPostDialogListener reads these pick fields instead of holding its own
				// copies.
				activity.pickOwnerId = ownerId;
				activity.pickGroupId = groupId;
				activity.pickType = type;
				intent = new Intent(activity.context, MainFragmentActivity.class);
				intent.putExtra("fragment", 15);
				intent.putExtra("pick", true);
				activity.startActivityForResult(intent, 2000);
				break;
			case 2:
				intent = new Intent(activity.context, MainFragmentActivity.class);
				intent.putExtra("fragment", 6);
				intent.putExtra("select", true);
				activity.startActivityForResult(intent, 1000);
				// Example: group.id 42 and ownerId 5 give "wall-42_5".
				activity.replyTarget = "wall-" + String.valueOf(activity.group.id) + "_" + String.valueOf(ownerId);
				break;
		}
	}
}
