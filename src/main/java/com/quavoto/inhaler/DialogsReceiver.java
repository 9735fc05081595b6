/*
 * Receives the app's broadcasts while the dialog list's view exists. It parses the "result" extra
 * as a JSON array of events, passes them to DialogsFragment.handleEvents, and then redraws the
 * list.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;

	class DialogsReceiver extends BroadcastReceiver {

		final DialogsFragment owner;

		DialogsReceiver(DialogsFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent in) {
			in.getIntExtra("task", 0);
			in.getIntExtra("status", 0);

			String result = in.getStringExtra("result");

			try {

				// If parsing throws, for a missing or non-array result, the error is printed and
				// the list is still redrawn below.
				JSONArray response = new JSONArray(result);

				if (result.length() > 0) {

					owner.handleEvents(response);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (owner.adapter != null) {

				owner.updateList();

			}

		}
	}
