/*
 * Handles a tap on the group photo. Admins above level 1 choose between changing the photo and
 * opening it; everyone else opens PhotoViewerTask at once.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

class PhotoClickListener6 implements View.OnClickListener {
	final GroupActivity activity;

	PhotoClickListener6(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View postView) {
		if (activity.group.isAdmin && activity.group.adminLevel > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
			// The order of these two strings must match the case numbers in PhotoChoiceListener.
			builder.setItems(new String[]{activity.getString(R.string.change_photo), activity.getString(R.string.open)},
					new PhotoChoiceListener(this));
			builder.show();
		} else {
			new PhotoViewerTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}
}
