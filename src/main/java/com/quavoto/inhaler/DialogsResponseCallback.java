package com.quavoto.inhaler;

import com.android.volley.VolleyError;

import org.json.JSONObject;

	class DialogsResponseCallback implements com.perm.kate.api.bc {

		final DialogsFragment owner;

		DialogsResponseCallback(DialogsFragment owner) {
			this.owner = owner;
		}

		@Override
		public void a(VolleyError error) {
			owner.showConnectionError();
		}

		@Override
		public void a(JSONObject response) {

			// A successful response is passed, with a new DialogsResultCallback, to a bf instance.
			new com.perm.kate.api.bf(new DialogsResultCallback(this, response)).a();

		}

		@Override
		public void a() {

		}

		@Override
		public void b() {

		}

	}
