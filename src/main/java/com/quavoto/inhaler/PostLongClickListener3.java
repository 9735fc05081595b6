package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.WallMessage;

/**
 * Builds the long-press menu for a wall post. Labels are the visible items, and values are the
 * action codes PostMenuClickListener dispatches on.
 */
class PostLongClickListener3 implements AdapterView.OnItemLongClickListener {
	final GroupActivity activity;

	PostLongClickListener3(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
								   long id) {
		// Any exception while reading the post or group means no menu is shown. The press is still
		// consumed.
		try {
			WallMessage post = (WallMessage) activity.listView.getItemAtPosition(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
			StringPairList menu = new StringPairList();
			menu.add(activity.context.getString(R.string.send_to_friend), "send_to_friend");
			// Pinning needs adminLevel above 1 and postMode 0 or 1. post.fixed chooses the unpin or
			// pin label.
			if (activity.group.adminLevel > 1 && activity.postMode <= 1)
				menu.add((post.fixed) ?
								activity.context.getString(R.string.unpin_post) :
								activity.context.getString(R.string.pin_post),
						"pin");
			// Ban is offered only to admins, and only when post.from_id is positive.
			if (activity.group.isAdmin)
				if (post.from_id > 0)
					menu.add(activity.context.getString(R.string.ban_user), "ban_user");
			// postMode 2 shows "publish now" and postMode 3 shows "edit and publish now". Both map
			// to the same action code.
			if ((activity.postMode == 2) || (activity.postMode == 3))
				menu.add((activity.postMode == 2) ?
								activity.context.getString(R.string.publish_now) :
								activity.context.getString(R.string.edit_publish_now),
						"publish_now");
			// Delete is offered at adminLevel above 1, at level 1 when post.from_id is positive, or when
			// post.from_id equals Account.user_id.
			if (activity.group.adminLevel > 1 || (activity.group.adminLevel == 1 && post.from_id > 0) || post.from_id == Account.user_id)
				menu.add(activity.context.getString(R.string.delete), "delete");
			builder.setItems(menu.getKeys(), new PostMenuClickListener(this, position, menu, post));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception ignored) {
		}

		return true; //если onItemLongClick вернул false, то нажатие (short tap) не вызывается
	}
}
