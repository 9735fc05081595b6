/*
 * Handles the load-more button in dialogs mode by starting a LoadDialogsTask. Below API 11 it uses
 * plain execute, and otherwise it goes through DialogsFragment.runTask onto the thread pool.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;

	class LoadMoreClickListener2 implements View.OnClickListener {

		final DialogsFragment owner;

		LoadMoreClickListener2(DialogsFragment owner) {
			this.owner = owner;
		}

		public void onClick(View v) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				LoadDialogsTask loadTask = new LoadDialogsTask(
						owner);
				loadTask.execute();
			} else {
				owner.runTask(new LoadDialogsTask(owner));
			}

		}
	}
