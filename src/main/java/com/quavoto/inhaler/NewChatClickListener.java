/*
 * Opens VkConversationManagerActivity when the floating button is tapped. The screen scales up
 * from the button's full bounds, 0,0 to its width and height. makeScaleUpAnimation requires API
 * 16.
 */
package com.quavoto.inhaler;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

	class NewChatClickListener implements View.OnClickListener {
		final DialogsFragment owner;

		NewChatClickListener(DialogsFragment owner) {
			this.owner = owner;
		}

		public void onClick(View v) {
			Intent intent = new Intent(owner.getActivity(),
					VkConversationManagerActivity.class);
			ActivityOptions op = ActivityOptions.makeScaleUpAnimation(v, 0, 0,
					v.getWidth(), v.getHeight());

			owner.getActivity().startActivity(intent, op.toBundle());
		}
	}
