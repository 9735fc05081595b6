/*
 * Handles the network answer to DialogsFragment.requestDialogs. Failures show the connection
 * error, and a success response is handed unparsed to a BackgroundTask driven by
 * DialogsResultCallback. The start and finish hooks do nothing.
 */
package com.quavoto.inhaler;

import com.android.volley.VolleyError;

import org.json.JSONObject;

	class DialogsResponseCallback implements com.perm.kate.api.RequestCallback {

		final DialogsFragment owner;

		DialogsResponseCallback(DialogsFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onError(VolleyError error) {
			owner.showConnectionError();
		}

		@Override
		public void onSuccess(JSONObject response) {

			// A successful response is passed, with a new DialogsResultCallback, to a BackgroundTask.
			new com.perm.kate.api.BackgroundTask(new DialogsResultCallback(this, response)).execute();

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}

	}
