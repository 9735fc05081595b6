/*
 * Runs the action chosen from a post's long-press menu. The chosen row index is mapped through the
 * menu built in PostLongClickListener3 to an action value, and that value picks the branch. delete
 * asks for confirmation, send_to_friend starts a selection screen, publish_now opens the post
 * editor, and pin and ban_user pass the work back to the activity.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.WallMessage;

class PostMenuClickListener implements DialogInterface.OnClickListener {
	final PostLongClickListener3 holder;
	final int position;
	final WallMessage post;
	final StringPairList menu;

	PostMenuClickListener(PostLongClickListener3 holder, int position, StringPairList menu, WallMessage post) {
		this.holder = holder;
		this.position = position;
		this.menu = menu;
		this.post = post;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {

		// Header views shift list positions. Example: position 3 with one header gives
		// listPosition 2, and that index goes to the delete task.
		int listPosition = position - holder.activity.listView.getHeaderViewsCount();
		String selectedValue = menu.getValue(item);
		if (selectedValue == "delete") {
			AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity.context);
			builder.setMessage(holder.activity.context.getString(R.string.areYouSureRemovePost));
			builder.setPositiveButton(holder.activity.context.getResources().getString(R.string.delete), new DeletePostConfirmListener(this, listPosition));
			builder.setNegativeButton(holder.activity.context.getResources().getString(R.string.cancel), new DialogCancelListener7(this));
			builder.show();
		} else if (selectedValue == "send_to_friend") {
			Intent intent = new Intent(holder.activity.context, MainFragmentActivity.class);
			intent.putExtra("fragment", 6);
			intent.putExtra("select", true);
			// replyTarget is set after the start call, but the result comes back only after this
			// method returns, so the value is already in place by then.
			holder.activity.startActivityForResult(intent, 1000);
			// Example: groupId -42 and post.id 7 give "wall-42_7".
			holder.activity.replyTarget = "wall" + holder.activity.groupId + "_" + String.valueOf(post.id);
		} else if (selectedValue == "publish_now") {
			Intent intent;
			if (helper.isTablet(Lounge.context))
				intent = new Intent(holder.activity, FloatingActivity.class);
			else
				intent = new Intent(holder.activity, MainFragmentActivity.class);
			intent.putExtra("fragment", 3);
			intent.putExtra("edit", true);
			// postMode 2 marks the post as suggested; postMode 3 sends false.
			intent.putExtra("suggested", (holder.activity.postMode == 2));
			intent.putExtra("post_id", post.id);
			intent.putExtra("wall_message", post.unparsedJSON);
			intent.putExtra("from_news", false);
			intent.putExtra("owner_id", holder.activity.groupId);
			holder.activity.startActivityForResult(intent, 5000);
		} else if (selectedValue == "pin") {
			// pinPost receives the post object itself, not its list position.
			holder.activity.pinPost(post);
		} else if (selectedValue == "ban_user") {
			// The dialog is kept on the activity in banner.
			holder.activity.banner = new Banner(holder.activity.context, post.from_id, holder.activity.uid);
			holder.activity.banner.showDialog();
		}

	}
}
