/*
 * Starts VkConversationManagerActivity in user-picking mode for a result on the owner fragment,
 * which gets the chosen user under request code Const.RESULT_FRIEND_PICK.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PickUserClickListener2 implements View.OnClickListener {
	final AddWallPostFragment owner;

	PickUserClickListener2(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent pick_contact_intent = new Intent(owner.getActivity(), VkConversationManagerActivity.class);
		pick_contact_intent.putExtra("pickUser", true);
		owner.startActivityForResult(pick_contact_intent, Const.RESULT_FRIEND_PICK);
	}
}
