/*
 * Toggles the current user's like on a wall post, choosing between a like task and an unlike task
 * from the post's user_like flag.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

class MusicPlayClickListener implements View.OnClickListener {
	final ActivityFeedAdapter owner;
    final com.perm.kate.api.WallMessage audio;
	final int position;
    MusicPlayClickListener(ActivityFeedAdapter owner,com.perm.kate.api.WallMessage audio,int position){
		this.owner = owner;
		this.audio=audio;
		this.position=position;
	}

	public void onClick(View v) {
		
		
		
		// When user_like is false, SetLikeTask4 runs with item, id and position. Otherwise UnlikeTask
		// runs.
		if (!audio.user_like) {
			owner.headerHelper = new SetLikeTask4(owner);
			new SetLikeTask4(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,audio.owner_id,audio.id,position);
		} else {
			owner.attachmentHelper = new UnlikeTask(owner);

			// The unlike task is started with no arguments; the target position and post id are
			// stored on the adapter before it starts.
			owner.selectedPosition = position;
			owner.selectedId = audio.id;

			// Before Honeycomb, execute() is called directly; later versions start it through the
			// adapter's executeInParallel.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				owner.attachmentHelper.execute();
			else
				owner.executeInParallel(owner.attachmentHelper);

		}


	}
}
